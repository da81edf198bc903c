/*
 * Feeds favourite entries into the shared record grid, using each entry's image URL and bottom
 * title as the caption. The constructor takes the list before the context and reorders them for
 * RecordGridAdapter.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;

import java.util.List;

import net.braletor.ott.sk.interfaces.OnGridClickListener;
import net.braletor.ott.sk.model.CollectBean;

/**
 * The older favourites page's grid.
 */
public class CollectGridAdapter extends RecordGridAdapter<CollectBean.ContentListBean> {

    public CollectGridAdapter(List<CollectBean.ContentListBean> dataList, Context context, OnGridClickListener listener) {
        super(context, dataList, listener);
    }

    @Override
    protected String imgUrl(CollectBean.ContentListBean item) {
        return item.getImgUrl();
    }

    @Override
    protected String title(CollectBean.ContentListBean item) {
        return item.getBottomTitle();
    }
}
