package net.braletor.ott.sk.model;

import java.util.List;

/**
 * The purchased titles as the older purchases page reads user/singleRecord (public fields, as
 * fastjson fills them): each with its record id, name, poster, type, episode count, the end of
 * the right to watch and isOutline (0 when it is offline), and the number of records.
 */
public class BuyedInfoNew {

    public List<RowsBean> rows;
    public int totalNum;

    public List<RowsBean> getRows() {
        return rows;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public static class RowsBean {

        public String delId;
        public String contentId;
        public String name;
        public String imgUrl;
        public String programType;
        public String volumnCount;
        public String endTime;
        public int isOutline;

        public String getDelId() {
            return delId;
        }

        public String getContentId() {
            return contentId;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getProgramType() {
            return programType;
        }

        public String getVolumnCount() {
            return volumnCount;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getIsOutline() {
            return isOutline;
        }
    }
}
