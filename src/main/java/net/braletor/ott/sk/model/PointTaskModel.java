/*
 * Wraps a list of rule entries, each a static nested bean of integer amounts and limits plus
 * display and task-name strings. Everything is set and read through plain accessors with no logic.
 */
package net.braletor.ott.sk.model;

import java.util.List;

public class PointTaskModel {

    /**
     * The list is stored and returned by reference, not copied, so callers share it. It is null
     * until setIntegralGrowthRuleList runs.
     */
    private List<IntegralGrowthRuleListBean> integralGrowthRuleList;

    public List<IntegralGrowthRuleListBean> getIntegralGrowthRuleList() {
        return integralGrowthRuleList;
    }

    public void setIntegralGrowthRuleList(List<IntegralGrowthRuleListBean> integralGrowthRuleList) {
        this.integralGrowthRuleList = integralGrowthRuleList;
    }

    /**
     * As a static nested class, an entry can be created on its own with new
     * PointTaskModel.IntegralGrowthRuleListBean() and holds no reference to an outer
     * PointTaskModel.
     */
    public static class IntegralGrowthRuleListBean {

        private int basicintegral;
        /**
         * The int fields carry no bound or relation checks here; nothing ties roof to
         * basicintegral or startupintegral.
         */
        private int roof;
        private int startupintegral;
        private String display_login;
        private String display_watch;
        private String taskname;
        private int integraltype;

        public int getBasicintegral() {
            return basicintegral;
        }

        public String getDisplay_login() {
            return display_login;
        }

        public String getDisplay_watch() {
            return display_watch;
        }

        public int getIntegraltype() {
            return integraltype;
        }

        public int getRoof() {
            return roof;
        }

        public int getStartupintegral() {
            return startupintegral;
        }

        public String getTaskname() {
            return taskname;
        }

        public void setBasicintegral(int basicintegral) {
            this.basicintegral = basicintegral;
        }

        public void setDisplay_login(String display_login) {
            this.display_login = display_login;
        }

        public void setDisplay_watch(String display_watch) {
            this.display_watch = display_watch;
        }

        public void setIntegraltype(int integraltype) {
            this.integraltype = integraltype;
        }

        public void setRoof(int roof) {
            this.roof = roof;
        }

        public void setStartupintegral(int startupintegral) {
            this.startupintegral = startupintegral;
        }

        public void setTaskname(String taskname) {
            this.taskname = taskname;
        }
    }
}
