package net.braletor.ott.sk.adapter;

import android.content.Context;

import java.util.List;

import net.braletor.ott.sk.interfaces.OnGridClickListener;
import net.braletor.ott.sk.model.BuyedInfoNew;

/**
 * The older purchases page's grid.
 */
public class BuyedGridAdapter extends RecordGridAdapter<BuyedInfoNew.RowsBean> {

    public BuyedGridAdapter(List<BuyedInfoNew.RowsBean> dataList, Context context, OnGridClickListener listener) {
        super(context, dataList, listener);
    }

    @Override
    protected String imgUrl(BuyedInfoNew.RowsBean item) {
        return item.getImgUrl();
    }

    @Override
    protected String title(BuyedInfoNew.RowsBean item) {
        return item.getName();
    }
}
