/*
 * Holder of the recommendation list, filled through setters by a JSON binder; the outer object
 * only wraps the list, and each RecommendListBean is one title with its poster, score, type and
 * episode counts. Missing values stay null or 0.
 */
package net.braletor.ott.sk.model;

import java.util.List;

/**
 * The titles recommended beside a detail page (fastjson bean of the detailRecommendList answer's
 * data).
 */
public class DetailRecommendBean {

    /**
     * Null, not empty, when the answer has no list.
     */
    private List<RecommendListBean> recommendList;

    public List<RecommendListBean> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<RecommendListBean> recommendList) {
        this.recommendList = recommendList;
    }

    public static class RecommendListBean {
        private String contentId;
        private String name;
        private String posterUrl;
        /**
         * score is a string as sent; parse it before numeric use.
         */
        private String score;
        private String programType;
        /**
         * E.g. volumnCount 0 with currentNum 12 is an unfinished title updated to episode 12, and
         * 40 with 40 a finished one; a missing key also reads 0, so such a title looks unfinished.
         */
        private int volumnCount;//总集数，0为未完结
        private int currentNum;//更新到的集数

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

        public String getPosterUrl() {
            return posterUrl;
        }

        public void setPosterUrl(String posterUrl) {
            this.posterUrl = posterUrl;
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
    }
}
