/*
 * Holds the event-name strings listed in the header table, one public static field per page or
 * action. The fields are not final, so any code can reassign them, and every reader sees the
 * change. Only the string values leave the app, and they do not always match the field names.
 */
package net.braletor.ott.sk.model;

/**
 * 表单	     表单向导	事件定义
 * 首页      首页  HOME_PAGE
 * 首页-导航菜单  HOME_NAV
 * 首页-推荐位 HOME_RECOMMEND
 * <p>
 * 分类页      分类页 CATEGORY_PAGE
 * 分类页-导航菜单 CATEGORY_NAV
 * 分类页一级菜单   CATEGORY_ITEM
 * <p>
 * 会员中心页 MYMEMBER_PAGE
 * 会员中心按钮 MYMEBER_KEY   + MY_MEMBER_SUBSCRIBE_套餐名称
 * 我的帐号-开通VIP  MYCOUNT_PAGE_OPEN_VIP
 * <p>
 * 详情页 DETAIL_PAGE
 */

public class UMengConstant {

    public static String HOME_PAGE = "HOME_PAGE";
    public static String HOME_NAV = "HOME_NAV";
    public static String HOME_RECOMMEND = "HOME_RECOMMEND";
    public static String CATEGORY_PAGE = "CATEGORY_PAGE";
    public static String CATEGORY_NAV = "CATEGORY_NAV";
    public static String CATEGORY_ITEM = "CATEGORY_ITEM";
    /**
     * Sends "MY_MEBER_PAGE", spelled differently from the field name.
     */
    public static String MYMEMBER_PAGE = "MY_MEBER_PAGE";
    public static String MYMEBER_KEY = "MY_MEMBER_KEY";
    /**
     * A prefix ending in an underscore; as the header shows, a name is appended to it before use.
     */
    public static String MYMEBER_value = "MY_MEMBER_SUBSCRIBE_";
    public static String MYCOUNT_PAGE_OPEN_VIP = "MYCOUNT_PAGE_OPEN_VIP";


    public static String DETAIL_PAGE = "DETAIL_PAGE";
    public static String DETAIL_PAGE_OPERN_VIP = "DETAIL_PAGE_OPERN_VIP";
    public static String DETAIL_PAGE_PURCHASE_SINGLE = "DETAIL_PAGE_PURCHASE_SINGLE";
    public static String DETAIL_PAGE_FOVAR = "DETAIL_PAGE_FOVAR";


    //播放页
    public static String PLAYER_PAGE = "PLAYER_PAGE";
    public static String PLAYER_IN_URL = "PLAYER_IN_URL";
    public static String PLAYER_OUT_URL = "PLAYER_OUT_URL";
    public static String PLAYER_PAUSE_URL = "PLAYER_PAUSE_URL";
    public static String CHANGECLARITY = "CHANGECLARITY";

    //我的账号
    public static String MY_ACOUNT_PAGE = "MY_ACOUNT_PAGE";
    /**
     * The value sent is "VIP_BT", not the field name.
     */
    public static String OPEN_VIP_BT = "VIP_BT";
    public static String lOGOUT_BT = "lOGOUT_BT";


    //登录
    public static String LOGIN_PAGE = "LOGIN_PAGE";
    public static String LOGIN_BT = "LOGIN_BT";

    //收藏
    public static String FOVAR_PAGE = "FOVAR_PAGE";
    public static String FOVAR_ITEM = "FOVAR_ITEM";

    //历史
    public static String HISTORY_PAGE = "HISTORY_PAGE";
    public static String HISTORY_ITEM = "HISTORY_ITEM";

    //已购
    public static String PURCHASED_PAGE = "PURCHASED_PAGE";
    public static String PURCHASED_ITEM = "PURCHASED_ITEM";


}
