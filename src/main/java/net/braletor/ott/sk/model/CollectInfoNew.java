package net.braletor.ott.sk.model;

import java.util.List;

/**
 * The favourites as the older favourites page reads collect/collectionList (public fields, as
 * fastjson fills them): each title with its poster, name, type, episode count and offline time
 * ("0" when it is offline), and the number of favourites.
 */
public class CollectInfoNew {

    public List<ContentListBean> contentList;
    public int totalNum;

    public List<ContentListBean> getContentList() {
        return contentList;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public static class ContentListBean {

        public String contentId;
        public String imgUrl;
        public String bottomTitle;
        public String offlineTime;
        public String programType;
        public int volumnCount;

        public String getContentId() {
            return contentId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getBottomTitle() {
            return bottomTitle;
        }

        public String getOfflineTime() {
            return offlineTime;
        }

        public String getProgramType() {
            return programType;
        }

        public int getVolumnCount() {
            return volumnCount;
        }
    }
}
