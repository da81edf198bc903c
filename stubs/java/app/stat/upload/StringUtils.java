package app.stat.upload;

import app.util.DeviceUtils;

/** Stand-in for the statistics SDK's string helper: a short hex hash (of a process name). */
public class StringUtils {
    public static String hash(String text) {
        return DeviceUtils.md5(String.valueOf(text)).substring(0, 8);
    }
}
