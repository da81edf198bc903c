package net.braletor.ott.sk.constant;

/**
 * The newer code's name for the shared static state. It extends SysConfig, so both names read
 * and write the same fields.
 */
public class AppConfig extends SysConfig {
    /**
     * 灰色模式
     */
    public static boolean isGray = false;
    /**
     * 首页背景图
     */
    public static String MAIN_BG_URL = "";
    /**
     * 活动ID
     */
    public static String ACTIVITY_ID = "";
    /**
     * CDN回调数据
     */
    public static final String CDN_DATA = "CDN_DATA";
}
