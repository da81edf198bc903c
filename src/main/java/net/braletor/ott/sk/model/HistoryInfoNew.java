package net.braletor.ott.sk.model;

import java.util.List;

/**
 * The older watch history (collect/historyList as the older history page reads it), grouped into
 * today, yesterday and earlier (public fields, as fastjson fills them); its ProgramBean is also
 * the episode (code and id) that the older detail pages hand to the players.
 */
public class HistoryInfoNew {

    public List<HistoryBean> today;
    public List<HistoryBean> yesterday;
    public List<HistoryBean> earlier;

    public List<HistoryBean> getToday() {
        return today;
    }

    public List<HistoryBean> getYesterday() {
        return yesterday;
    }

    public List<HistoryBean> getEarlier() {
        return earlier;
    }

    public static class HistoryBean {

        public String contentId;
        public int current;
        public String offlineTime;
        public List<ProgramBean> program;

        public String getContentId() {
            return contentId;
        }

        public int getCurrent() {
            return current;
        }

        public String getOfflineTime() {
            return offlineTime;
        }

        public List<ProgramBean> getProgram() {
            return program;
        }
    }

    public static class ProgramBean {

        public String programCode;
        public int programId;
        public int checkStatus;

        public String getProgramCode() {
            return programCode;
        }

        public void setProgramCode(String programCode) {
            this.programCode = programCode;
        }

        public int getProgramId() {
            return programId;
        }

        public void setProgramId(int programId) {
            this.programId = programId;
        }

        public int getCheckStatus() {
            return checkStatus;
        }
    }
}
