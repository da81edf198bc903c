/*
 * Holds one mounted USB drive's path, serial number and vendor as plain text set through the
 * setters. None of the values is checked, so each may be null until set.
 */
package net.braletor.ott.sk.model;

/**
 * A mounted USB drive: its mount path, serial number and vendor (read by SDUtils.getDrive).
 */
public class USBMolder {
    private String path;//挂载路径
    private String serialNumber;//序列号
    private String vendor;//厂商

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
