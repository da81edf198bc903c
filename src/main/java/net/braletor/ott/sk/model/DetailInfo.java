/*
 * Flat holder of a programme's detail filled through public fields, with three nested types:
 * ProgramsBean for each episode, ProductsBean for each price option and DownAddress for each
 * download link. Only some fields have getters; the rest are read directly, and any missing from
 * the answer stay null, false or 0.
 */
package net.braletor.ott.sk.model;

import java.util.List;

/**
 * A programme's detail as the older detail and episode-number pages read it (public fields, as
 * fastjson fills them): the right to watch, type, year, episode layout and the episodes; the
 * older detail pages also read the title's texts, people, products and download addresses.
 */
public class DetailInfo {

    /**
     * A missing key reads false, the same as no right to watch.
     */
    public boolean isAuth;
    public String programType;
    public String releaseYear;
    public int exhibitionType;
    public List<ProgramsBean> programs;

    public String seriesTitle;
    public String seriesCode;
    public String seriesDesc;
    public String description;
    public String vName;
    public String score;
    public String mainPoster;
    public String director;
    public String actors;
    public String compere;
    public String movieType;
    public String originalCountry;
    public String tips;
    public boolean isFavorite;
    /**
     * volumnCount and volumnCountUpdate are separate ints from the answer; neither is derived from
     * programs.size().
     */
    public int volumnCount;
    public int volumnCountUpdate;
    public int offlineStatus;
    public boolean downLoadMember;
    public List<ProductsBean> products;
    public List<DownAddress> downloadAddress;

    public int getExhibitionType() {
        return exhibitionType;
    }

    public List<ProgramsBean> getPrograms() {
        return programs;
    }

    public String getProgramType() {
        return programType;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public String getvName() {
        return vName;
    }

    public String getScore() {
        return score;
    }

    public String getMainPoster() {
        return mainPoster;
    }

    public int getVolumnCountUpdate() {
        return volumnCountUpdate;
    }

    public int getOfflineStatus() {
        return offlineStatus;
    }

    public boolean getDownLoadMember() {
        return downLoadMember;
    }

    public static class ProgramsBean {

        public String varietyime;
        /**
         * A Boolean wrapper, so it is null when the key is missing; unboxing it then, e.g. in if
         * (p.isFree()), throws NullPointerException.
         */
        public Boolean isFree;
        public String programCode;
        public int programId;
        public int checkStatus;
        /**
         * A primitive, so getPercent boxes it and never returns null; a missing key gives 0.0.
         */
        public float percent;
        public String duration;
        public String vName;
        public String exhibition;

        public String getProgramCode() {
            return programCode;
        }

        public int getProgramId() {
            return programId;
        }

        public int getCheckStatus() {
            return checkStatus;
        }

        public String getvName() {
            return vName;
        }

        public Boolean isFree() {
            return isFree;
        }

        public String getExhibition() {
            return exhibition;
        }

        public Float getPercent() {
            return percent;
        }
    }

    public static class ProductsBean {

        public int id;
        public String priceType;
        /**
         * price is a Double wrapper and may be null, while id and durationDays read 0 when absent;
         * priceType is a string, unlike BuyBean's int.
         */
        public Double price;
        public int durationDays;
    }

    public static class DownAddress {

        /**
         * Both strings are returned as received; a missing key leaves null.
         */
        public String type;
        public String downloadAddress;

        public String getType() {
            return type;
        }

        public String getDownloadAddress() {
            return downloadAddress;
        }
    }
}
