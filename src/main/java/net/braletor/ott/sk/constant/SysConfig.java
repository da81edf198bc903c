/*
 * Holds app-wide values as static fields. Most are fixed keys and codes: preference keys,
 * broadcast actions, SPID codes and ad-slot names. The rest are mutable globals that the app sets
 * at run time and other classes read directly, such as the session fields TICKET, GUID and
 * USER_ID, and the update and login flags. For example, CDNService reads USER_ID, GUID and
 * DEFAULT_REALITY when it builds a request, and broadcasts its reply under CDN_BROADCAST_ACTION.
 * No field has any locking, so each read sees whatever value was last assigned.
 */
package net.braletor.ott.sk.constant;

import net.braletor.ott.sk.model.UserInfo;

/**
 * The class has only static members and is used through its fields, never as an instance.
 */
public class SysConfig {
    /**
     * 包名
     */
    public static String PackageName = "net.braletor.ott.sk";
     /**
      * 应用名称
      */
    public static String AppName = "skGarden";
    /**
     * 用户票据
     */
    public static String TICKET = "";
    /**
     * 唯一标示
     */
    public static String GUID = "";
    /**
     * 旧版本的唯一标示，与GUID相同
     */
    public static String UUID = "";
    /**
     * 盐
     */
    public static String SALT = "YOUR_SALT";
    /**
     * 用户id
     */
    public static String USER_ID = "";
    /**
     * 用户信息
     */
    public static UserInfo userInfo;
    /**
     * 保存账号信息的文件
     */
    public final static String USER_FILE_NAME = "GUID";
    /**
     * 保存ticket的文件
     */
    public final static String TICKET_FILE_NAME = "TICKET";
    /**
     * CDN回调广播ACTION
     */
    public static String CDN_BROADCAST_ACTION = "CDN_BROADCAST_ACTION";
    /**
     * 修改清晰度的广播
     */
    public static String CHANGE_RESOLUTION = "change_resolution";
    /**
     * Preference key for the 4K live-rate setting, kept with the resolution entries above.
     */
    public static final String SP_LIVE_RATE_4K = "sp_live_rate_4k";
    //是否清空登录信息
    public static boolean FLAG = false;
    //是否退出程序
    public static boolean OUT_FLAG = false;
    //资产ID
    public static final String APPKEY = "YOUR_APP_KEY";
    //秘钥
    public static final String APPSECRET = "YOUR_APP_SECRET";
    //产品编码
    public static final String PRODUCT_CODE = "T1003";
    //MD5串
    public static final String MD5Key = "YOUR_MD5_KEY";
    //是否登录的标示
    public static String LOGIN_FLAG = "MAIN";
    /**
     * The KEY_MI_* and KEY_BF strings are fixed identifiers kept with the other keys.
     */
    public static final String KEY_MI_2 = "YOUR_MI_APP_ID";
    public static final String KEY_MI_3 = "YOUR_MI_APP_KEY";
    public static final String KEY_MI_6 = "xiaomi_tv_store";
    public static final String KEY_BF = "YOUR_BF_KEY";
    //是否更新
    public static boolean isUpdate = false;
    //sk更新地址
    public static String SK_UPDATE_URL = "";
    //sk更新描述
    public static String SK_UPDATE_DESC = "";
    //sk强制升级/提示升级
    public static int SK_UPDATE_TYPE = 0;
    //sk本地版本号
    public static String SK_UPDATE_VERSION = "";
    //sk升级状态 1提示 2升级中
    public static int SK_UPDATE_STATE = 1;
    //0更新中 1不更新
    public static int updateYes = 0;
    //分辨率
    public static int WIDTH_PIXELS = 1920;
    //是否有离线缓存
    public static boolean HaveDownload = false;
    //是否从外部唤醒
    public static boolean IsOutAwake = false;
    //是否刷新登录状态
    public static boolean isRefreshLoginState = false;
    //4K伴侣序列号
    public static String USB_SN = "";
    //DRM开关的存储key
    public static final String DRM_OFF = "DRM_OFF";
    /**
     * Storage key paired with DRM_OFF above; the two strings are different, so each names its own
     * stored entry.
     */
    public static final String DRM_SWITCH = "DRM_SWITCH";

    /**
     * Unlike the SPID_* constants below, SPID is not final and can be reassigned at run time; it
     * starts as "100".
     */
    public static String SPID = "100";
    public static final String SPID_BF = "225";
    public static final String SPID_TCL = "204";
    public static final String SPID_MG = "212";
    public static final String SPID_TCL_ALL = "215";
    public static final String SPID_JG = "224";
    public static final String SPID_HI = "202";
    public static final String SPID_CC = "203";
    public static final String SPID_MI = "232";

    /**
     * Ad-slot names; most slots have a matching *_JUMP name, and RETAIN_JUMP's value is
     * "retainPopJump".
     */
    public static final String START_PAGE = "startPage";
    public static final String STOP_AD = "stopAd";
    public static final String FRONT_AD = "frontAd";
    public static final String BANNER = "banner";
    public static final String BANNER_JUMP = "bannerJump";
    public static final String DETAIL_BANNER = "detailBanner";
    public static final String DETAIL_BANNER_JUMP = "detailBannerJump";
    public static final String RETAIN_POP = "retainPop";
    public static final String RETAIN_JUMP = "retainPopJump";
    public static final String ACTIVITY_POP = "activityPop";
    public static final String ACTIVITY_JUMP = "activityPopJump";
    /**
     * Media types are held as the strings "0" and "1", so compare them with equals, not as
     * numbers.
     */
    public static final String TYPE_IMG = "0";
    public static final String TYPE_VIDEO = "1";
    public static final String SP_DEVICE_ID = "DeviceId";
    public static final String SP_KEY_IS_ALTER = "sp_key_isAlter";
    public static final String SP_NOTICE_REMIND = "notice_remind";
    public static final String NOTICE_REMIND_PLAN_ID = "notice_plan_id";
    /**
     * A comma-separated pair that CDNService sends as the "resolution" request parameter.
     */
    public static final String DEFAULT_REALITY = "H265_8M_4K,8M";//默认清晰度

    /**
     * * 闪屏页广告
     */
    public static String START_PAGE_AD_KEY = "sp_start_page_ad";

    /**
     * 打点队列暂存
     */
    public static String PRE_AD_KEY = "sp_pre_ad";

    /**
     * * 暂停广告
     */
    public static String STOP_AD_KEY = "stop_ad";

    /**
     * banner广告存储key
     */
    public static String RETAIN_INDEX_KEY = "retain_index";
    /**
     * Holds the same string as RETAIN_INDEX_KEY, so both names read and write one stored entry.
     */
    public static String BANNER_INDEX_KEY = "retain_index";

    /**
     * 公告存储KEY
     */
    public static String NOTICE_INDEX_KEY = "notice_index";
    /**
     * The _NAME and _KEY strings here and below differ in value, so each one of a pair has to be
     * used where it belongs.
     */
    public static String NOTICE_INDEX_NAME = "notice_data_index";

    /**
     * 广告sp关键字
     */
    public static String AD_LIST_NAME = "ad_data_list";
    public static String AD_LIST_KEY = "ad_data";

    /**
     * 广告当前位置 SP关键字
     */
    public static String AD_INDEX_KEY = "ad_index";
    public static String AD_INDEX_NAME = "ad_data_index";
}
