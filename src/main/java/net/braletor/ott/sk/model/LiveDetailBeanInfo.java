/*
 * Holds one live event as fastjson fills it from the liveDetail data. Each setter takes the JSON
 * key of the same property name, and the four static nested classes are the element types of the
 * four lists. Keys absent from the answer leave their field at null, 0 or false, so any text or
 * list may be null when read. Times are server milliseconds, and the class stores every value as
 * sent, without checking, combining or converting it.
 */
package net.braletor.ott.sk.model;

import java.util.List;

/**
 * A live event (fastjson bean of the liveDetail answer's data): state and rights, the start and
 * server times for the countdown, price and products, and the preview clips, live addresses and
 * replay addresses.
 */
public class LiveDetailBeanInfo {
    private String seriesCode;
    private String seriesTitle;
    private String contentId;
    private boolean isAuth;//是否有观看权限
    /**
     * The same codes come as text in ProductsBean.priceType, so they are compared as ints here and
     * as strings there.
     */
    private int priceType;//1：单片购买；2：会员免费；3：两者皆可
    private boolean buyable;//是否可购买
    /**
     * A value outside 0 to 5 is stored as is, and a missing key leaves 0, the unknown state.
     */
    private int state;//0：未知；1：未开始；2：正在直播；3：等待回放；4：正在回放；5：录播转点播
    /**
     * The time left before the start is liveStartTime minus serverTime, both from the same answer,
     * so the device clock plays no part. For example 5,060,000 − 5,000,000 = 60,000 ms, which is
     * one minute; a negative result means the start has passed.
     */
    private long liveStartTime;//开播时间，毫秒
    private long serverTime;//服务器时间，毫秒
    private String bgUrl;
    /**
     * Both prices are text as sent, so showing them needs no parse, but comparing or adding them
     * does.
     */
    private String price;
    private String announcePrice;
    /**
     * A missing key leaves false, and ticketTips then stays null.
     */
    private boolean useTicket;
    private String ticketTips;
    /**
     * Display texts for the pay screen, stored unparsed.
     */
    private String payShowOldPrice;
    private String payShowNowPrice;
    private String payShowDep;
    /**
     * Each list is null when its key is missing and empty when the answer sends [], so a reader
     * checks both before taking an element.
     */
    private List<PreviewsBean> previews;
    private List<LiveUrlsBean> liveUrls;
    private List<PlaybackUrlBean> playbackUrls;
    private List<ProductsBean> products;

    public String getSeriesCode() {
        return seriesCode;
    }

    public void setSeriesCode(String seriesCode) {
        this.seriesCode = seriesCode;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public boolean isIsAuth() {
        return isAuth;
    }

    /**
     * Bean naming turns setIsAuth into the property isAuth, which is the key fastjson reads;
     * renaming the setter changes that key.
     */
    public void setIsAuth(boolean isAuth) {
        this.isAuth = isAuth;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public boolean isBuyable() {
        return buyable;
    }

    public void setBuyable(boolean buyable) {
        this.buyable = buyable;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getLiveStartTime() {
        return liveStartTime;
    }

    public void setLiveStartTime(long liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAnnouncePrice() {
        return announcePrice;
    }

    public void setAnnouncePrice(String announcePrice) {
        this.announcePrice = announcePrice;
    }

    public boolean isUseTicket() {
        return useTicket;
    }

    public void setUseTicket(boolean useTicket) {
        this.useTicket = useTicket;
    }

    public String getTicketTips() {
        return ticketTips;
    }

    public void setTicketTips(String ticketTips) {
        this.ticketTips = ticketTips;
    }

    public String getPayShowOldPrice() {
        return payShowOldPrice;
    }

    public void setPayShowOldPrice(String payShowOldPrice) {
        this.payShowOldPrice = payShowOldPrice;
    }

    public String getPayShowNowPrice() {
        return payShowNowPrice;
    }

    public void setPayShowNowPrice(String payShowNowPrice) {
        this.payShowNowPrice = payShowNowPrice;
    }

    public String getPayShowDep() {
        return payShowDep;
    }

    public void setPayShowDep(String payShowDep) {
        this.payShowDep = payShowDep;
    }

    public List<PreviewsBean> getPreviews() {
        return previews;
    }

    public void setPreviews(List<PreviewsBean> previews) {
        this.previews = previews;
    }

    public List<LiveUrlsBean> getLiveUrls() {
        return liveUrls;
    }

    public void setLiveUrls(List<LiveUrlsBean> liveUrls) {
        this.liveUrls = liveUrls;
    }

    public List<PlaybackUrlBean> getPlaybackUrls() {
        return playbackUrls;
    }

    public void setPlaybackUrls(List<PlaybackUrlBean> playbackUrls) {
        this.playbackUrls = playbackUrls;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    /**
     * A preview clip with a name, its series, a picture and two play addresses. Like the other
     * nested beans it is static, so fastjson can build it without an outer instance.
     */
    public static class PreviewsBean {
        private String name;
        private String seriesCode;
        private String pictureurl1;
        private String onlineAddress;
        private String onlineAddress264;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSeriesCode() {
            return seriesCode;
        }

        public void setSeriesCode(String seriesCode) {
            this.seriesCode = seriesCode;
        }

        public String getPictureurl1() {
            return pictureurl1;
        }

        public void setPictureurl1(String pictureurl1) {
            this.pictureurl1 = pictureurl1;
        }

        public String getOnlineAddress() {
            return onlineAddress;
        }

        public void setOnlineAddress(String onlineAddress) {
            this.onlineAddress = onlineAddress;
        }

        public String getOnlineAddress264() {
            return onlineAddress264;
        }

        public void setOnlineAddress264(String onlineAddress264) {
            this.onlineAddress264 = onlineAddress264;
        }
    }

    /**
     * Wraps one address, so each liveUrls element in the JSON is an object with a liveUrl key
     * rather than a bare string.
     */
    public static class LiveUrlsBean {
        private String liveUrl;

        public String getLiveUrl() {
            return liveUrl;
        }

        public void setLiveUrl(String liveUrl) {
            this.liveUrl = liveUrl;
        }
    }

    /**
     * Its key is livebackUrl although the list is playbackUrls; fastjson matches the field and
     * setter names, so they stay spelled as the key is.
     */
    public static class PlaybackUrlBean {
        private String livebackUrl;

        public String getLivebackUrl() {
            return livebackUrl;
        }

        public void setLivebackUrl(String livebackUrl) {
            this.livebackUrl = livebackUrl;
        }
    }

    /**
     * A product offered for the event: a numeric id and its price type as text.
     */
    public static class ProductsBean {
        private int id;
        private String priceType;//1：单片购买；2：会员免费；3：两者皆可

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPriceType() {
            return priceType;
        }

        public void setPriceType(String priceType) {
            this.priceType = priceType;
        }
    }
}
