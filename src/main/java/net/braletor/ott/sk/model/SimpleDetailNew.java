/*
 * Plain data holder for one series: its title, code, type, release year, exhibitionType,
 * varietyime and a list of ProgramsBean entries. Each ProgramsBean carries a program code, id,
 * varietyime, percent and checkStatus. No member validates or converts its input, and the class
 * computes nothing from its fields.
 */
package net.braletor.ott.sk.model;

import java.util.List;

//获取简单的剧目详情
public class SimpleDetailNew {
    /**
     * Public as well as exposed through getExhibitionType and setExhibitionType, so it can also be
     * changed directly.
     */
    public int exhibitionType;
    private String releaseYear;
    private String varietyime;
    private String programType;
    /**
     * Null until setPrograms is called. getPrograms returns this same list, so changes made
     * through it change this object.
     */
    private List<ProgramsBean> programs;
    private String seriesTitle;
    private String seriesCode;

    public String getReleaseYear() {
        return releaseYear;
    }

    public void setReleaseYear(String releaseYear) {
        this.releaseYear = releaseYear;
    }

    public int getExhibitionType() {
        return exhibitionType;
    }

    public void setExhibitionType(int exhibitionType) {
        this.exhibitionType = exhibitionType;
    }

    public String getVarietyime() {
        return varietyime;
    }

    public void setVarietyime(String varietyime) {
        this.varietyime = varietyime;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public void setSeriesCode(String seriesCode) {
        this.seriesCode = seriesCode;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    public String getProgramType() {
        return programType;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public List<ProgramsBean> getPrograms() {
        return programs;
    }

    public void setPrograms(List<ProgramsBean> programs) {
        this.programs = programs;
    }

    /**
     * Static nested class, so entries can be created without a SimpleDetailNew instance.
     */
    public static class ProgramsBean {
        private String varietyime;
        private String programCode;
        /**
         * Kept as a String with no parsing or range check.
         */
        private String percent;
        private int programId;
        /**
         * An int that defaults to 0 until setCheckStatus is called.
         */
        private int checkStatus;

        public int getCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(int checkStatus) {
            this.checkStatus = checkStatus;
        }

        public String getVarietyime() {
            return varietyime;
        }

        public void setVarietyime(String varietyime) {
            this.varietyime = varietyime;
        }

        public String getProgramCode() {
            return programCode;
        }

        public void setProgramCode(String programCode) {
            this.programCode = programCode;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public int getProgramId() {
            return programId;
        }

        public void setProgramId(int programId) {
            this.programId = programId;
        }
    }
}
