/*
 * Snapshots build properties from android.os.Build and the runtime's processor count when
 * constructed, then renders them as one brace-delimited key:'value' string.
 */
package net.braletor.ott.sk.model;

import android.os.Build;

public class DeviceModel {
    private String cpuABI;
    private String board;
    private String cpuCores;
    private String device;
    private String display;
    private String hardware;
    private String model;
    private String vendor;
    /**
     * Values are read once here, so an instance keeps the values from the moment it was created.
     * Concatenating with "" turns the core count into text; for example, 8 becomes "8".
     */
    public DeviceModel(){
        this.cpuABI = Build.CPU_ABI;
        this.board = Build.BOARD;
        this.cpuCores = Runtime.getRuntime().availableProcessors()+"";
        this.device = Build.DEVICE;
        this.display = Build.DISPLAY;
        this.hardware = Build.HARDWARE;
        this.model = Build.MODEL;
        this.vendor = Build.MANUFACTURER;
    }

    @Override
    public String toString() {
        // Output has the form {cpuABI:'…', board:'…', …, vendor:'…'}, with keys in field order and
        // each value wrapped in single quotes.
        return "{" +
                "cpuABI:'" + cpuABI + '\'' +
                ", board:'" + board + '\'' +
                ", cpuCores:'" + cpuCores + '\'' +
                ", device:'" + device + '\'' +
                ", display:'" + display + '\'' +
                ", hardware:'" + hardware + '\'' +
                ", model:'" + model + '\'' +
                ", vendor:'" + vendor +'\'' +
                '}';
    }
}
