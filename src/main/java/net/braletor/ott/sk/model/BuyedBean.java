/*
 * Paged holder of bought titles filled by a JSON binder through its setters: the outer object
 * carries the rows and the total, each RowsBean one title with its poster, validity times and
 * online state. Fields missing from the answer stay null or 0.
 */
package net.braletor.ott.sk.model;

import java.util.List;

/**
 * 已购：the data of the purchased list (singleRecord), also as the older purchases page reads it
 * (the number of records, each title's episode count). currentTime and endTime are in
 * TimeUtils.DATE_FORMAT; isOutline is 1 while the programme is online, 0 once it is offline.
 */
public class BuyedBean {

    private List<RowsBean> rows;
    /**
     * Read as the number of records; it is not derived from rows, so the two can disagree.
     */
    private int totalNum;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public static class RowsBean {

        private String contentId;
        private String name;
        private String imgUrl;
        /**
         * Both times arrive as strings in TimeUtils.DATE_FORMAT and are never parsed here; parse
         * with that pattern before comparing.
         */
        private String currentTime;
        private String endTime;
        /**
         * A row without the key reads 0, the same as offline, so only an explicit 1 shows the
         * title online.
         */
        private int isOutline;
        private String delId;
        private String programType;
        /**
         * A string here although other beans in this package carry volumnCount as an int; parse it
         * before counting.
         */
        private String volumnCount;

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getIsOutline() {
            return isOutline;
        }

        public void setIsOutline(int isOutline) {
            this.isOutline = isOutline;
        }

        public String getDelId() {
            return delId;
        }

        public void setDelId(String delId) {
            this.delId = delId;
        }

        public String getProgramType() {
            return programType;
        }

        public void setProgramType(String programType) {
            this.programType = programType;
        }

        public String getVolumnCount() {
            return volumnCount;
        }

        public void setVolumnCount(String volumnCount) {
            this.volumnCount = volumnCount;
        }
    }
}
