package com.letv.tvos.intermodal.pay.model;

import java.util.List;

/** Stand-in for the Letv coin shop's list of packages. */
public class CoinListModel {
    public List<CoinItemModel> items;

    public List<CoinItemModel> getItems() {
        return items;
    }
}
