/*
 * Carries a program's detail-page data as plain fields with matching getters and setters and no
 * parsing or validation: ids, titles and credits, episode counts, prices, download links, and
 * trial and one-cloud settings. Strings start null, ints 0 and the boolean false until set, so an
 * unset count cannot be told from a real zero. toString dumps every field, and the inner
 * DownAddress describes one download link.
 */
package net.braletor.ott.sk.model;

import java.util.List;

/**
 * 描述 详情页的基本信息
 */
public class DetailBaseBean {
    /**
     * 节目id
     */
    private String seriesId;
    /**
     * 节目简介(如电视剧简介)
     */
    private String seriesDesc;
    /**
     * 影片发行年
     */
    private String releaseYear;
    /**
     * 影片标题
     */
    private String seriesTitle;
    /**
     * Kept apart from seriesId; nothing in this class derives one from the other or checks that
     * they agree.
     */
    private String seriesCode;
    /**
     * 主竖版海报
     */
    private String mainPoster;
    /**
     *  主横版海报
     */
    private String posterUrl2;
    /**
     * 节目简介
     */
    private String description;
    /**
     * 主持人
     */
    private String compere;
    /**
     * 主要嘉宾
     */
    private String guest;
    /**
     * 主要人物
     */
    private String mainFigure;
    /**
     * 主要明星
     */
    private String accesser;
    /**
     * 主要角色
     */
    private String mainSpeak;
    /**
     * 角色名
     */
    private String characterName;
    /**
     * 主配音
     */
    private String dub;
    /**
     * 主要演员
     */
    private String performer;
    /**
     * 编剧名
     */
    private String writerDisplay;
    /**
     * 演员名
     */
    private String actorDisplay;
    /**
     * 节目编剧
     */
    private String editor;
    /**
     * 影片类型
     */
    private String movieType;
    /**
     * 原产国家
     */
    private String originalCountry;
    /**
     * 节目语言
     */
    private String language;
    /**
     * 节目类型
     */
    private String programType;
    /**
     * 已更新集数
     */
    private int volumnCountUpdate;
    /**
     * 更新节目视频的标题
     */
    private String vName;
    /**
     * 影片评分
     */
    private String score;
    /**
     * 更新节目的描述
     */
    private String upDescription;
    /**
     * 更新内容标签
     */
    private String tips;
    /**
     * Like volumnCount and volumnCountUpdate, this is a bare int; the class never compares them,
     * so a rule such as the current value not exceeding the total must be kept by callers.
     */
    private int volumnCurrent;
    /**
     * The getter, the setter and the toString label all use this same spelling, so renaming the
     * field means changing all three together.
     */
    private String varietyime;
    /**
     * 目前总集数(电视剧)
     */
    private int volumnCount;
    /**
     * 用户可见的按钮文案
     */
    private String payShowDep;
    /**
     * 老价格
     */
    private String payShowOldPrice;
    /**
     * 新价格
     */
    private String payShowNowPrice;

    /**
     * 下载链接地址
     */
    private List<DownAddress> downloadAddress;


    /**
     * 片源时长
     */
    private String duration;
    /**
     * 试看提示
     */
    private String ticketTips;

    /**
     * 一云多终端是否可用
     */
    private boolean oneCloudEnable;

    /**
     * 一云多终端价格
     */
    private String oneCloudPrice;


    public String getSeriesId() {
        return seriesId;
    }

    public String getSeriesDesc() {
        return seriesDesc;
    }

    public String getReleaseYear() {
        return releaseYear;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    /**
     * Returns the stored poster address as is; an empty or null value is passed straight to the
     * caller.
     */
    public String getMainPoster() {
        return mainPoster;
    }

    public String getPosterUrl2() {
        return posterUrl2;
    }

    public String getDescription() {
        return description;
    }

    public String getCompere() {
        return compere;
    }

    public String getGuest() {
        return guest;
    }

    public String getMainFigure() {
        return mainFigure;
    }

    public String getAccesser() {
        return accesser;
    }

    public String getMainSpeak() {
        return mainSpeak;
    }

    public String getCharacterName() {
        return characterName;
    }

    public String getDub() {
        return dub;
    }

    public String getPerformer() {
        return performer;
    }

    public String getWriterDisplay() {
        return writerDisplay;
    }

    public String getActorDisplay() {
        return actorDisplay;
    }

    public String getEditor() {
        return editor;
    }

    public String getMovieType() {
        return movieType;
    }

    public String getOriginalCountry() {
        return originalCountry;
    }

    public String getLanguage() {
        return language;
    }

    public String getProgramType() {
        return programType;
    }

    /**
     * Reads 0 both when the field was never set and when it was set to zero.
     */
    public int getVolumnCountUpdate() {
        return volumnCountUpdate;
    }

    /**
     * Under JavaBeans naming, getVName maps to a property called VName, because a name whose first
     * two letters are capitals keeps its case; bean-based tools therefore see VName, not the field
     * name vName.
     */
    public String getVName() {
        return vName;
    }

    /**
     * The score is held as text, so any numeric comparison or sorting needs the caller to parse
     * it, and it is null until set.
     */
    public String getScore() {
        return score;
    }

    public String getUpDescription() {
        return upDescription;
    }

    public String getTips() {
        return tips;
    }

    public int getVolumnCurrent() {
        return volumnCurrent;
    }

    public String getVarietyime() {
        return varietyime;
    }

    public int getVolumnCount() {
        return volumnCount;
    }

    public String getPayShowDep() {
        return payShowDep;
    }

    /**
     * Both prices are returned exactly as stored; no currency formatting or comparison between the
     * old and now price is done here.
     */
    public String getPayShowOldPrice() {
        return payShowOldPrice;
    }

    public String getPayShowNowPrice() {
        return payShowNowPrice;
    }

    /**
     * Returns the list object held by the field rather than a copy, so changes a caller makes to
     * it change this bean; it is null until setDownloadAddress is called.
     */
    public List<DownAddress> getDownloadAddress() {
        return downloadAddress;
    }

    public String getDuration() {
        return duration;
    }

    public String getTicketTips() {
        return ticketTips;
    }

    /**
     * Defaults to false, so a bean whose flag was never set reads as disabled; the price is kept
     * separately in oneCloudPrice.
     */
    public boolean isOneCloudEnable() {
        return oneCloudEnable;
    }

    public String getOneCloudPrice() {
        return oneCloudPrice;
    }

    /**
     * Setters store the given value unchanged: null, empty strings and any number are accepted
     * without checks.
     */
    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeriesDesc(String seriesDesc) {
        this.seriesDesc = seriesDesc;
    }

    public void setReleaseYear(String releaseYear) {
        this.releaseYear = releaseYear;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    public void setSeriesCode(String seriesCode) {
        this.seriesCode = seriesCode;
    }

    public void setMainPoster(String mainPoster) {
        this.mainPoster = mainPoster;
    }

    public void setPosterUrl2(String posterUrl2) {
        this.posterUrl2 = posterUrl2;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCompere(String compere) {
        this.compere = compere;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    public void setMainFigure(String mainFigure) {
        this.mainFigure = mainFigure;
    }

    public void setAccesser(String accesser) {
        this.accesser = accesser;
    }

    public void setMainSpeak(String mainSpeak) {
        this.mainSpeak = mainSpeak;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public void setDub(String dub) {
        this.dub = dub;
    }

    public void setPerformer(String performer) {
        this.performer = performer;
    }

    public void setWriterDisplay(String writerDisplay) {
        this.writerDisplay = writerDisplay;
    }

    public void setActorDisplay(String actorDisplay) {
        this.actorDisplay = actorDisplay;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public void setMovieType(String movieType) {
        this.movieType = movieType;
    }

    public void setOriginalCountry(String originalCountry) {
        this.originalCountry = originalCountry;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public void setVolumnCountUpdate(int volumnCountUpdate) {
        this.volumnCountUpdate = volumnCountUpdate;
    }

    /**
     * Writes the vName field; together with getVName it forms the VName bean property.
     */
    public void setVName(String vName) {
        this.vName = vName;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setUpDescription(String upDescription) {
        this.upDescription = upDescription;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setVolumnCurrent(int volumnCurrent) {
        this.volumnCurrent = volumnCurrent;
    }

    public void setVarietyime(String varietyime) {
        this.varietyime = varietyime;
    }

    /**
     * No check ties this total to volumnCurrent or volumnCountUpdate; any value, including a
     * negative one, is stored.
     */
    public void setVolumnCount(int volumnCount) {
        this.volumnCount = volumnCount;
    }

    public void setPayShowDep(String payShowDep) {
        this.payShowDep = payShowDep;
    }

    public void setPayShowOldPrice(String payShowOldPrice) {
        this.payShowOldPrice = payShowOldPrice;
    }

    public void setPayShowNowPrice(String payShowNowPrice) {
        this.payShowNowPrice = payShowNowPrice;
    }

    /**
     * Keeps a reference to the caller's list itself, so later edits by the caller show up through
     * getDownloadAddress.
     */
    public void setDownloadAddress(List<DownAddress> downloadAddress) {
        this.downloadAddress = downloadAddress;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setTicketTips(String ticketTips) {
        this.ticketTips = ticketTips;
    }

    /**
     * Only the flag is stored; oneCloudPrice is neither cleared nor required here.
     */
    public void setOneCloudEnable(boolean oneCloudEnable) {
        this.oneCloudEnable = oneCloudEnable;
    }

    public void setOneCloudPrice(String oneCloudPrice) {
        this.oneCloudPrice = oneCloudPrice;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so null prints as 'null' and an empty value
        // as ''. downloadAddress goes through List.toString, and since DownAddress does not
        // override toString, each element shows only its class name and hash code.
        return "DetailBaseBean{" +
                "seriesId='" + seriesId + '\'' +
                ", seriesDesc='" + seriesDesc + '\'' +
                ", releaseYear='" + releaseYear + '\'' +
                ", seriesTitle='" + seriesTitle + '\'' +
                ", seriesCode='" + seriesCode + '\'' +
                ", mainPoster='" + mainPoster + '\'' +
                ", posterUrl2='" + posterUrl2 + '\'' +
                ", description='" + description + '\'' +
                ", compere='" + compere + '\'' +
                ", guest='" + guest + '\'' +
                ", mainFigure='" + mainFigure + '\'' +
                ", accesser='" + accesser + '\'' +
                ", mainSpeak='" + mainSpeak + '\'' +
                ", characterName='" + characterName + '\'' +
                ", dub='" + dub + '\'' +
                ", performer='" + performer + '\'' +
                ", writerDisplay='" + writerDisplay + '\'' +
                ", actorDisplay='" + actorDisplay + '\'' +
                ", editor='" + editor + '\'' +
                ", movieType='" + movieType + '\'' +
                ", originalCountry='" + originalCountry + '\'' +
                ", language='" + language + '\'' +
                ", programType='" + programType + '\'' +
                ", volumnCountUpdate=" + volumnCountUpdate +
                ", vName='" + vName + '\'' +
                ", score='" + score + '\'' +
                ", upDescription='" + upDescription + '\'' +
                ", tips='" + tips + '\'' +
                ", volumnCurrent=" + volumnCurrent +
                ", varietyime='" + varietyime + '\'' +
                ", volumnCount=" + volumnCount +
                ", payShowDep='" + payShowDep + '\'' +
                ", payShowOldPrice='" + payShowOldPrice + '\'' +
                ", payShowNowPrice='" + payShowNowPrice + '\'' +
                ", downloadAddress=" + downloadAddress +
                ", duration='" + duration + '\'' +
                ", ticketTips='" + ticketTips + '\'' +
                ", oneCloudEnable=" + oneCloudEnable +
                ", oneCloudPrice='" + oneCloudPrice + '\'' +
                '}';
    }

    /**
     * A non-static inner class, so every instance holds a reference to an enclosing
     * DetailBaseBean, and code outside must create it as bean.new DownAddress(). It carries one
     * link's address, length and type.
     */
    public class DownAddress {
        private String downloadAddress;
        /**
         * An int that reads 0 when unset, like the outer class's counts.
         */
        private int length;
        private String type;

        /**
         * Shares its name with the outer class's getter, but returns this link's address string
         * instead of the list of links.
         */
        public String getDownloadAddress() {
            return downloadAddress;
        }

        public int getLength() {
            return length;
        }

        public String getType() {
            return type;
        }

        public void setDownloadAddress(String downloadAddress) {
            this.downloadAddress = downloadAddress;
        }

        /**
         * Stores any int unchecked, negative values included.
         */
        public void setLength(int length) {
            this.length = length;
        }

        /**
         * Stored as given; the class attaches no fixed set of values.
         */
        public void setType(String type) {
            this.type = type;
        }
    }
}
