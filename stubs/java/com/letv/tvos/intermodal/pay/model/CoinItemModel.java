package com.letv.tvos.intermodal.pay.model;

/** Stand-in for a Letv coin package: id, coins, gift, price and its pictures. */
public class CoinItemModel {
    public long id;
    public int vcoin;
    public String giftName;
    public String price;
    public String cellPic;
    public String showLimitPic;

    public long getId() {
        return id;
    }

    public int getVcoin() {
        return vcoin;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getPrice() {
        return price;
    }

    public String getCellPic() {
        return cellPic;
    }

    public String getShowLimitPic() {
        return showLimitPic;
    }
}
