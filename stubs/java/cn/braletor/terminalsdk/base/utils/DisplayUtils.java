package cn.braletor.terminalsdk.base.utils;

import cn.braletor.terminalsdk.base.CibnBase;

/**
 * Stand-in for the terminal SDK's sizing: a length given for a 1920-wide screen, scaled to this one.
 */
public class DisplayUtils {
    public static int getPxOnHDpi(int px) {
        int width = CibnBase.mContext.getResources().getDisplayMetrics().widthPixels;
        return px * width / 1920;
    }
}
