package net.braletor.ott.sk.model;

import java.util.List;

/**
 * A programme's detail as the older detail and episode-number pages read it (public fields, as
 * fastjson fills them): the right to watch, type, year, episode layout and the episodes.
 */
public class DetailInfo {

    public boolean isAuth;
    public String programType;
    public String releaseYear;
    public int exhibitionType;
    public List<ProgramsBean> programs;

    public int getExhibitionType() {
        return exhibitionType;
    }

    public List<ProgramsBean> getPrograms() {
        return programs;
    }

    public static class ProgramsBean {

        public String varietyime;
        public Boolean isFree;
    }
}
