/*
 * Holds the points history that fastjson fills from the detail data: one list whose rows carry a
 * name, an amount, a time text and a direction flag.
 */
package net.braletor.ott.sk.model;

import java.util.List;

/**
 * The points history (fastjson bean of the detail answer's data): one row per gain or spend.
 */
public class PointDetailBean {

    /**
     * Null when the answer has no integralDetailModel key; the key must match this field's
     * property name.
     */
    private List<IntegralDetailModelBean> integralDetailModel;

    public List<IntegralDetailModelBean> getIntegralDetailModel() {
        return integralDetailModel;
    }

    public void setIntegralDetailModel(List<IntegralDetailModelBean> integralDetailModel) {
        this.integralDetailModel = integralDetailModel;
    }

    /**
     * distance 0 is a gain, 1 a spend.
     */
    public static class IntegralDetailModelBean {
        private String integralName;
        private int integral;
        /**
         * Kept as the text the server sends; nothing here parses it into a time.
         */
        private String createTimeNew;
        /**
         * Values other than 0 and 1 are stored unchanged.
         */
        private int distance;

        public String getIntegralName() {
            return integralName;
        }

        public void setIntegralName(String integralName) {
            this.integralName = integralName;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public String getCreateTimeNew() {
            return createTimeNew;
        }

        public void setCreateTimeNew(String createTimeNew) {
            this.createTimeNew = createTimeNew;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }
    }
}
