/*
 * Event carrying a series code and an integer download percent; the percent is stored unchecked.
 */
package net.braletor.ott.sk.event;

public class DownPercentEvent {
    private int percent;
    private String seriesCode;

    public DownPercentEvent(String seriesCode, int percent) {
        this.percent = percent;
        this.seriesCode = seriesCode;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public int getDownPercent() {
        return percent;
    }
}
