/*
 * Holder for one page of a column, filled by a JSON binder: the outer fields describe the page and
 * the totals, and each ListBean is one item with its poster, score, episode counts and display
 * type. Missing values stay null or 0, so contentList is null, not empty, when the answer has no
 * items.
 */
package net.braletor.ott.sk.model;

import java.util.List;

/**
 * One page of a column's contents, the data of content/contentList: the items, the page count
 * (totalNum), the item count (totalRow) and the number of this page.
 */
public class CategoryDetail {

    private String pictureurl;
    /**
     * totalNum counts pages and totalRow counts items, e.g. if a page held 20 items, 45 items
     * would give totalNum 3 and totalRow 45; neither is derived from contentList.
     */
    private int totalNum;
    private int totalRow;
    private int pageNumber;
    private List<ListBean> contentList;

    public String getPictureurl() {
        return pictureurl;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getTotalRow() {
        return totalRow;
    }

    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public List<ListBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<ListBean> contentList) {
        this.contentList = contentList;
    }

    public static class ListBean {

        /**
         * contentId and posterUrl are public with getters only, while the other fields are private
         * with setters, so a binder must reach those two through the fields.
         */
        public String contentId;
        public String posterUrl;
        private String name;
        private String score;
        private String programType;
        /**
         * Kept as ints here, unlike BuyedBean's string volumnCount, and 0 when the answer omits
         * them.
         */
        private int volumnCount;
        private int currentNum;
        private int exhibitionType;
        private String description;
        private String code;

        public String getContentId() {
            return contentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPosterUrl() {
            return posterUrl;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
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

        public int getCurrentNum() {
            return currentNum;
        }

        public void setCurrentNum(int currentNum) {
            this.currentNum = currentNum;
        }

        public int getExhibitionType() {
            return exhibitionType;
        }

        public void setExhibitionType(int exhibitionType) {
            this.exhibitionType = exhibitionType;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
