/*
 * Holder of the watch-history list, filled through setters by a JSON binder: the outer object only
 * wraps the rows, and each RowsBean is one programme with its poster, progress, episode data and
 * time. Its episodes reuse HistoryInfoNew.ProgramBean, so changes to that type reach this list
 * too.
 */
package net.braletor.ott.sk.model;

import java.util.List;

/**
 * 观看历史：the data of the history list (collect/historyList), one row per programme watched.
 */
public class HistoryBean {

    /**
     * Null, not empty, when the answer has no rows.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private String contentId;
        private String name;
        private String imgUrl;
        /**
         * percent is a string as sent, while current is an int; parse percent before numeric use.
         */
        private String percent;
        /**
         * volumnCount and current are ints that read 0 when missing.
         */
        private int volumnCount;
        private String programType;
        private int current;
        /**
         * time is kept as text, in whatever form the answer sends.
         */
        private String time;
        /** The older user centre's: "0" when the title is offline, and its episodes' review states. */
        private String offlineTime;
        /**
         * Shares HistoryInfoNew.ProgramBean, whose checkStatus holds each episode's review state;
         * null when the answer lists no episodes.
         */
        private List<HistoryInfoNew.ProgramBean> program;

        public String getOfflineTime() {
            return offlineTime;
        }

        public void setOfflineTime(String offlineTime) {
            this.offlineTime = offlineTime;
        }

        public List<HistoryInfoNew.ProgramBean> getProgram() {
            return program;
        }

        public void setProgram(List<HistoryInfoNew.ProgramBean> program) {
            this.program = program;
        }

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

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public int getVolumnCount() {
            return volumnCount;
        }

        public void setVolumnCount(int volumnCount) {
            this.volumnCount = volumnCount;
        }

        public String getProgramType() {
            return programType;
        }

        public void setProgramType(String programType) {
            this.programType = programType;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
