/*
 * Feeds purchase rows into the shared record grid, using each row's image URL and name. The
 * constructor takes the list first and passes the arguments on in RecordGridAdapter's order.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;

import java.util.List;

import net.braletor.ott.sk.interfaces.OnGridClickListener;
import net.braletor.ott.sk.model.BuyedBean;

/**
 * The older purchases page's grid.
 */
public class BuyedGridAdapter extends RecordGridAdapter<BuyedBean.RowsBean> {

    public BuyedGridAdapter(List<BuyedBean.RowsBean> dataList, Context context, OnGridClickListener listener) {
        super(context, dataList, listener);
    }

    @Override
    protected String imgUrl(BuyedBean.RowsBean item) {
        return item.getImgUrl();
    }

    @Override
    protected String title(BuyedBean.RowsBean item) {
        return item.getName();
    }
}
