/*
 * Holder for the favourites list, filled through setters by a JSON binder: the outer object
 * carries the items and their total, each ContentListBean one title with its poster, caption,
 * offline time, type and episode count. Missing values stay null or 0.
 */
package net.braletor.ott.sk.model;

import java.util.List;

/**
 * 收藏：the data of the favourites list (collect/collectionList), also as the older favourites page
 * reads it: the number of favourites, each title's type, episode count and offline time ("0" when
 * it is offline).
 */
public class CollectBean {

    private List<ContentListBean> contentList;
    /**
     * Read from the answer rather than counted from contentList; the holder never ties the two
     * together.
     */
    private int totalNum;

    public List<ContentListBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<ContentListBean> contentList) {
        this.contentList = contentList;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public static class ContentListBean {

        private String contentId;
        private String imgUrl;
        private String bottomTitle;
        /**
         * A string: compare it with "0" through equals to detect an offline title; a missing key
         * leaves null, which matches neither case.
         */
        private String offlineTime;
        private String programType;
        /**
         * An int here, unlike the string volumnCount in BuyedBean.
         */
        private int volumnCount;

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getBottomTitle() {
            return bottomTitle;
        }

        public void setBottomTitle(String bottomTitle) {
            this.bottomTitle = bottomTitle;
        }

        public String getOfflineTime() {
            return offlineTime;
        }

        public void setOfflineTime(String offlineTime) {
            this.offlineTime = offlineTime;
        }

        public String getProgramType() {
            return programType;
        }

        public void setProgramType(String programType) {
            this.programType = programType;
        }

        public int getVolumnCount() {
            return volumnCount;
        }

        public void setVolumnCount(int volumnCount) {
            this.volumnCount = volumnCount;
        }
    }
}
