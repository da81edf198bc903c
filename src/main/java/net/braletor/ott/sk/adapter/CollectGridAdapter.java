package net.braletor.ott.sk.adapter;

import android.content.Context;

import java.util.List;

import net.braletor.ott.sk.interfaces.OnGridClickListener;
import net.braletor.ott.sk.model.CollectInfoNew;

/**
 * The older favourites page's grid.
 */
public class CollectGridAdapter extends RecordGridAdapter<CollectInfoNew.ContentListBean> {

    public CollectGridAdapter(List<CollectInfoNew.ContentListBean> dataList, Context context, OnGridClickListener listener) {
        super(context, dataList, listener);
    }

    @Override
    protected String imgUrl(CollectInfoNew.ContentListBean item) {
        return item.getImgUrl();
    }

    @Override
    protected String title(CollectInfoNew.ContentListBean item) {
        return item.getBottomTitle();
    }
}
