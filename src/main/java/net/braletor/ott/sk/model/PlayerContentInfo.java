/*
 * Describes one playable item (ids, title, poster, type, stream URLs, progress and flags) and can
 * be passed between Android components as a Parcelable. The no-argument constructor gives every
 * string "" rather than null, sets isFree to true, and leaves percent, the other numbers and
 * isPlayer at 0 or false. writeToParcel and the Parcel constructor must handle the same eighteen
 * values in the same order, because a Parcel carries no field names and a single mismatch shifts
 * every later read.
 */
package net.braletor.ott.sk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerContentInfo implements Parcelable {
    private String contentId;       //内容id
    private String programCode;       //节目id
    private String seriesCode;      //专辑id
    private String title;           //标题
    private String poster;          //海报
    private int index;
    private String describe;        //描述
    private int type;               //类别
    private String typeName;        //类别名称
    private String feature;
    private boolean isFree;
    private String H265Url;
    private String H264Url;
    private String H1080PUrl;
    private String exhibition;
    /**
     * A boxed Float kept for the accessors; the parcel path writes it as a primitive float and
     * boxes it again on read.
     */
    private Float percent;        //播放百分比
    private int checkStatus;
    private boolean isPlayer; //是否播放该视频
    public PlayerContentInfo() {
        this.contentId = "";
        this.programCode = "";
        this.seriesCode = "";
        this.title = "";
        this.poster = "";
        this.index = 0;
        this.describe = "";
        this.type = 0;
        this.typeName = "";
        this.feature = "";
        this.isFree = true;
        this.H265Url = "";
        this.H264Url = "";
        this.H1080PUrl = "";
        this.exhibition = "";
        this.percent = 0f;
        this.checkStatus = 0;
        this.isPlayer = false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Booleans come back from a byte,
     * where any nonzero value means true.
     */
    public PlayerContentInfo(Parcel in) {
        contentId = in.readString();
        programCode = in.readString();
        seriesCode = in.readString();
        title = in.readString();
        poster = in.readString();
        index = in.readInt();
        describe = in.readString();
        type = in.readInt();
        typeName = in.readString();
        feature = in.readString();
        isFree = in.readByte() != 0;
        H265Url = in.readString();
        H264Url = in.readString();
        H1080PUrl = in.readString();
        exhibition = in.readString();
        percent = in.readFloat();
        checkStatus = in.readInt();
        isPlayer = in.readByte() != 0;
    }

    /**
     * Android builds instances from a Parcel through this static CREATOR, as Parcelable requires.
     * newArray returns an array whose slots are all null.
     */
    public static final Creator<PlayerContentInfo> CREATOR = new Creator<PlayerContentInfo>() {
        @Override
        public PlayerContentInfo createFromParcel(Parcel in) {
            return new PlayerContentInfo(in);
        }

        @Override
        public PlayerContentInfo[] newArray(int size) {
            return new PlayerContentInfo[size];
        }
    };

    public int getCheckStatus() {
        return checkStatus;
    }

    public String getContentId() {
        return contentId;
    }

    public String getDescribe() {
        return describe;
    }

    public String getExhibition() {
        return exhibition;
    }

    public String getFeature() {
        return feature;
    }

    public String getH1080PUrl() {
        return H1080PUrl;
    }

    public String getH264Url() {
        return H264Url;
    }

    public String getH265Url() {
        return H265Url;
    }

    public int getIndex() {
        return index;
    }

    public Float getPercent() {
        return percent;
    }

    public String getPoster() {
        return poster;
    }

    public String getProgramCode() {
        return programCode;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isPlayer() {
        return isPlayer;
    }

    /**
     * The setter name leaves out the H that the field and getH1080PUrl carry.
     */
    public void set1080PUrl(String h1080PUrl) {
        H1080PUrl = h1080PUrl;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setExhibition(String exhibition) {
        this.exhibition = exhibition;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public void setH264Url(String h264Url) {
        H264Url = h264Url;
    }

    public void setH265Url(String h265Url) {
        H265Url = h265Url;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPercent(Float percent) {
        this.percent = percent;
    }

    public void setPlayer(boolean player) {
        isPlayer = player;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setProgramCode(String programCode) {
        this.programCode = programCode;
    }

    public void setSeriesCode(String seriesCode) {
        this.seriesCode = seriesCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
    // 按类别名称设置类别：电影 0，电视剧 1，综艺 2，其他 3
    public void setTypeName(String typeName) {
        // The name is stored first and then overrides any type set earlier. A later setType call
        // can leave type and typeName disagreeing.
        this.typeName = typeName;
        // Matching uses String.equals, so it is exact and case-sensitive: "综艺" gives type 2, while
        // "综艺 " with a trailing space, or any unknown name such as "动漫", falls to 3. A null name
        // throws NullPointerException at the switch.
        switch (typeName){
            case "电影":
                setType(0);
                break;
            case "综艺":
                setType(2);
                break;
            case "电视剧":
                setType(1);
                break;
            default:
                setType(3);
                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means writing it here and reading it at the same position in the Parcel
        // constructor.
        dest.writeString(contentId);
        dest.writeString(programCode);
        dest.writeString(seriesCode);
        dest.writeString(title);
        dest.writeString(poster);
        dest.writeInt(index);
        dest.writeString(describe);
        dest.writeInt(type);
        dest.writeString(typeName);
        dest.writeString(feature);
        // Booleans go out as one byte, 1 for true and 0 for false, which matches the != 0 test on
        // read.
        dest.writeByte((byte) (isFree ? 1 : 0));
        dest.writeString(H265Url);
        dest.writeString(H264Url);
        dest.writeString(H1080PUrl);
        dest.writeString(exhibition);
        dest.writeFloat(percent);
        dest.writeInt(checkStatus);
        dest.writeByte((byte) (isPlayer ? 1 : 0));
    }
}
