/*
 * Collects the request endpoints as string constants, grouped by service host: content and user
 * calls, payment and login, statistics reporting, search, and the points system. Apart from
 * APP_START and APP_CONFIG every field is a mutable static, so code elsewhere may reassign an
 * endpoint at run time and all later readers see the new value.
 */
package net.braletor.ott.sk.request;

public class HttpAddress {
    /**
     * These two are final and cannot be reassigned, so the start-up and config calls always use
     * these values.
     */
    public static final String APP_START = "http://serv.tvapp.example/cms/v35/app/startUp";
    public static final String APP_CONFIG = "http://serv.tvapp.example/appconfig-server/app/config";

    /**
     * The content and app endpoints from here on share one host and the cms/v35 path prefix.
     */
    public static String ABOUT_US = "http://serv.tvapp.example/cms/v35/app/aboutus";
    public static String COLUMN_LIST = "http://serv.tvapp.example/cms/v35/content/columnList";
    public static String CONTENT_LIST = "http://serv.tvapp.example/cms/v35/content/contentList";
    public static String CONTENT_MAIN = "http://serv.tvapp.example/cms/v35/content/mainThird";
    public static String PRODUCT_LIST = "http://serv.tvapp.example/cms/v35/product/list";
    public static String DETAIL_Base = "http://serv.tvapp.example/cms/v35/content/detailbase";
    // 精品推荐
    public static String DETAIL_recommend = "http://serv.tvapp.example/cms/v35/content/detailRecommendList";
    // 剧集
    public static String DETAIL_series = "http://serv.tvapp.example/cms/v35/content/detailProgram";
    public static String DETAIL_state = "http://serv.tvapp.example/cms/v35/content/detailState";
    // 旧版详情（一次取全）、播放器的简要详情
    public static String DETAIL = "http://serv.tvapp.example/cms/v35/content/detail";
    public static String SIMPLE_DETAIL = "http://serv.tvapp.example/cms/v35/content/simpleDetail";
    /**
     * A static page on the image host, not an API endpoint.
     */
    public static String SK_AGREEMENT = "http://img.tvapp.example/static/h5/service.html";
    // 登陆 -- qr码
    public static String LOGIN_QR = "http://pay.tvapp.example/uap/url/save";
    // 登陆 -- 登陆
    public static String LOGIN_IN = "http://pay.tvapp.example/uap/user/login";
    /**
     * Logout sits beside login under the pay host's uap path.
     */
    public static String LOGIN_OUT = "http://pay.tvapp.example/uap/user/logout";
    /**
     * Account activation uses the pay host, not the content host.
     */
    public static String ACTIVE_ACCOUNT = "http://pay.tvapp.example/cms/pay/active";
    // 统计上报
    public static String BASERPT = "http://rpt.tvapp.example:8001/";
    /**
     * Built once when the class loads; reassigning BASERPT later leaves this and the four report
     * paths below unchanged. BASERPT ends with a slash, so each path appends a segment without
     * one.
     */
    public static String REPORT_PLAYMSG = BASERPT + "statistic/playtime";
    public static String REPORT_INFO = BASERPT + "statistic/report";
    public static String CHECK_PLAYER = BASERPT + "statistic/checkplayer";
    public static String REPORT_PLAYER = BASERPT + "statistic/reportplayer";
    public static String REPORT_PLAYERROR = BASERPT + "statistic/playerror";
    // 绑定
    public static String ACTIVE_ADDRESS = "http://serv.tvapp.example/cms/v35/user/activeAddress";

    /**
     * The live detail endpoint stays on the content path; the purchase and record endpoints that
     * follow share the v35 user path.
     */
    public static String LIVE_DETAIL = "http://serv.tvapp.example/cms/v35/content/liveDetail";
    public static String BUY_HIS = "http://serv.tvapp.example/cms/v35/user/record";
    public static String SINGLE_RECORD = "http://serv.tvapp.example/cms/v35/user/singleRecord";
    public static String DELETE_RECORD = "http://serv.tvapp.example/cms/v35/user/dels";
    public static String DELETE_ALL_RECORD = "http://serv.tvapp.example/cms/v35/user/delAll";
    public static String PAY_VIP = "http://serv.tvapp.example/cms/v35/user/payAddress";

    /**
     * These two address endpoints also sit on the v35 user path.
     */
    public static String PAY_ACTIVE_ADDRESS = "http://serv.tvapp.example/cms/v35/user/payAndActiveAddress";
    public static String LINK_ADDRESS = "http://serv.tvapp.example/cms/v35/user/linkTokenAddress";
    // 第三方支付下单
    public static String STORM_ORDER = "http://pay.tvapp.example/cms/pay/stormOrder";
    /**
     * Each order endpoint lives under the pay host's cms/pay path, one per order type.
     */
    public static String TCL_ORDER = "http://pay.tvapp.example/cms/pay/tclOrder";
    public static String COOCAA_ORDER = "http://pay.tvapp.example/cms/pay/coocaaOrder";
    public static String MG_ORDER = "http://pay.tvapp.example/cms/pay/mgOrder";
    public static String MI_ORDER = "http://pay.tvapp.example/cms/pay/xiaomiOrder";
    // 收藏历史记录
    public static String ADD_COLLECTION = "http://serv.tvapp.example/cms/v35/user/collect/addCollection";
    /**
     * Collection and history each get add, list and cancel endpoints under user/collect.
     */
    public static String CANCEL_COLLECTION = "http://serv.tvapp.example/cms/v35/user/collect/cancelCollection";
    public static String COLLECTION_LIST = "http://serv.tvapp.example/cms/v35/user/collect/collectionList";

    public static String ADD_HISTORY = "http://serv.tvapp.example/cms/v35/user/collect/addHistory";
    public static String HISTORY_LIST = "http://serv.tvapp.example/cms/v35/user/collect/historyList";
    public static String CANCEL_HISTORY = "http://serv.tvapp.example/cms/v35/user/collect/cancelHistory";
    // 登录后把设备上的历史、收藏并入帐号
    public static String MERGE_HISTORY = "http://serv.tvapp.example/cms/v35/user/collect/mergeHistory";
    public static String MERGE_COLLECTION = "http://serv.tvapp.example/cms/v35/user/collect/mergeCollection";
    // SK 检索
    public static String SEARCH = "http://search.tvapp.example:8002/search-edge/searchcolor";
    // 推荐
    public static String SEARCH_REC = "http://search.tvapp.example:8002/search-edge/rec";
    // cdn
    public static String APP_CDNS = "http://serv.tvapp.example/cms/v35/app/cdn/cdnmulturl";
    /**
     * APP_CDN and APP_CDNS differ only in the last path segment, cdnurl versus cdnmulturl.
     */
    public static String APP_CDN = "http://serv.tvapp.example/cms/v35/app/cdn/cdnurl";
    // 片花
    public static String FLOWER_URL = "http://serv.tvapp.example/cms/v35/app/cdn/flowerurl";
    // 下载鉴权、4K 伴侣（U 盘）绑定
    public static String CHECK_AUTH = "http://serv.tvapp.example/cms/v35/user/checkAuth";
    /**
     * Both binding endpoints share the user path with the download check.
     */
    public static String CHECK_BINGD = "http://serv.tvapp.example/cms/v35/user/checkBinding";
    public static String BINDING = "http://serv.tvapp.example/cms/v35/user/binding";
    // 积分
    public static String PERSON_CENTER = "http://integral.tvapp.example:8003/integral-system/user/myAccount";
    /**
     * All points, ticket and coupon endpoints use the integral host on its own port under
     * integral-system.
     */
    public static String POINT_TASK = "http://integral.tvapp.example:8003/integral-system/integraltask/getask";
    public static String POINT_DETAIL = "http://integral.tvapp.example:8003/integral-system/integraldetail/getdetailbyuserid";
    public static String POINT_LIST = "http://integral.tvapp.example:8003/integral-system/gift/list";
    public static String POINT_EXCHANGE = "http://integral.tvapp.example:8003/integral-system/gift/exchange";

    /**
     * TICKET_LIST and TICKET_FILM_LIST share the shadowVolume path.
     */
    public static String TICKET_LIST = "http://integral.tvapp.example:8003/integral-system/shadowVolume/list";
    public static String TICKET_FILM_LIST = "http://integral.tvapp.example:8003/integral-system/shadowVolume/filmList";

    /**
     * The voucher path splits into a count plus three lists: usable, already used and expired.
     */
    public static String COUPON_NUM = "http://integral.tvapp.example:8003/integral-system/voucher/count";
    public static String COUPON_USE_LIST = "http://integral.tvapp.example:8003/integral-system/voucher/mayuseList";
    public static String COUPON_USED_LIST = "http://integral.tvapp.example:8003/integral-system/voucher/alreadyusedList";
    public static String COUPON_OUTDATE_LIST = "http://integral.tvapp.example:8003/integral-system/voucher/expiredList";

    /**
     * Another static page on the image host, like SK_AGREEMENT.
     */
    public static String POINTS_RULE = "http://img.tvapp.example/static/h5/pointsRule.html";
    /**
     * Voucher payment goes to the pay host, not the integral host.
     */
    public static String PAY_VOUCHER = "http://pay.tvapp.example/cms/pay/useTicket";

    /**
     * GET_TOKEN stays on the content host, while THUNDER_AUTH sits beside login on the pay host's
     * uap path.
     */
    public static String GET_TOKEN = "http://serv.tvapp.example/cms/v35/app/getToken";
    public static String THUNDER_AUTH = "http://pay.tvapp.example/uap/user/thunderAuth";




}
