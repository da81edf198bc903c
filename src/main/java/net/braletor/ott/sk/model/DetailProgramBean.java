/*
 * Mutable holder for one series and its list of program entries, filled and read only through
 * plain getters and setters. ProgrameListBean is a non-static inner class, so every entry is tied
 * to an enclosing DetailProgramBean and must be built as outer.new ProgrameListBean(). No field is
 * validated or given a default beyond Java's own: null for references and false for booleans.
 */
package net.braletor.ott.sk.model;

import java.util.List;

public class DetailProgramBean {

    private String programType;
    private String seriesCode;
    private String mainPoster;
    private String seriesTitle;
    private String skyworthPic;
    private boolean isFreeAuth;
    /**
     * The list reference is stored and returned as is, so edits made through getPrograms() change
     * the list this bean holds. It stays null until setPrograms is called.
     */
    private List<ProgrameListBean> programs;

    public String getMainPoster() {
        return mainPoster;
    }

    public String getProgramType() {
        return programType;
    }

    public List<ProgrameListBean> getPrograms() {
        return programs;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public String getSkyworthPic() {
        return skyworthPic;
    }

    public boolean isFreeAuth() {
        return isFreeAuth;
    }

    public void setFreeAuth(boolean freeAuth) {
        isFreeAuth = freeAuth;
    }

    public void setMainPoster(String mainPoster) {
        this.mainPoster = mainPoster;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public void setPrograms(List<ProgrameListBean> programs) {
        this.programs = programs;
    }

    public void setSeriesCode(String seriesCode) {
        this.seriesCode = seriesCode;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    public void setSkyworthPic(String skyworthPic) {
        this.skyworthPic = skyworthPic;
    }

    /**
     * As an inner class, each entry holds a hidden reference to its outer bean, which keeps that
     * bean reachable as long as any entry is.
     */
    public class ProgrameListBean{

        private String programCode;
        private String vName;
        private String varietyime;
        private String posterUrl;
        /**
         * Boxed Float, so unlike the primitive fields it can be null when never set, and unboxing
         * that null into a float throws NullPointerException.
         */
        private Float percent;
        private String exhibition;
        private boolean isFree;
        private int checkStatus;

        public int getCheckStatus() {
            return checkStatus;
        }

        public String getExhibition() {
            return exhibition;
        }

        public Float getPercent() {
            return percent;
        }

        public String getPosterUrl() {
            return posterUrl;
        }

        public String getProgramCode() {
            return programCode;
        }

        public String getVarietyime() {
            return varietyime;
        }

        public String getvName() {
            return vName;
        }

        public boolean isFree() {
            return isFree;
        }

        public void setCheckStatus(int checkStatus) {
            this.checkStatus = checkStatus;
        }

        public void setExhibition(String exhibition) {
            this.exhibition = exhibition;
        }

        public void setFree(boolean free) {
            isFree = free;
        }

        public void setPercent(Float percent) {
            this.percent = percent;
        }

        public void setPosterUrl(String posterUrl) {
            this.posterUrl = posterUrl;
        }

        public void setProgramCode(String programCode) {
            this.programCode = programCode;
        }

        public void setVarietyime(String varietyime) {
            this.varietyime = varietyime;
        }

        public void setvName(String vName) {
            this.vName = vName;
        }
    }
}
