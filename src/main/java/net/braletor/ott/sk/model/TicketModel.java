/*
 * Holds an int id and two strings, an end time and a volume count, filled only through setters.
 * The count is kept as a string, so arithmetic on it needs parsing first.
 */
package net.braletor.ott.sk.model;

public class TicketModel {

    private String endTimes;
    private String shadowVolumeCount;

    private int id;

    public String getEndTimes() {
        return endTimes;
    }

    public int getId() {
        return id;
    }

    public String getShadowVolumeCount() {
        return shadowVolumeCount;
    }

    public void setEndTimes(String endTimes) {
        this.endTimes = endTimes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setShadowVolumeCount(String shadowVolumeCount) {
        this.shadowVolumeCount = shadowVolumeCount;
    }
}
