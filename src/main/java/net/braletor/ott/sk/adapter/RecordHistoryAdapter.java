/*
 * Lists watch-history entries as poster tiles, one per element of HistoryBean.getRows(). Binding
 * loads the poster and turns the row's percent string into seek-bar progress. It also builds a
 * caption that appends a two-digit episode number for multi-volume programs of non-film type.
 * Focus changes animate the tile, toggle the caption and shadow, and go to the focus listener.
 * Clicks go to the click listener with the bound position, and no screen is opened here. Both
 * listeners are invoked without null checks, so each must be set before tiles can gain focus or be
 * clicked.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.HistoryBean;
import net.braletor.ott.sk.utils.AnimUtils;
import net.braletor.ott.sk.utils.GlideUtils;
import net.braletor.ott.sk.view.AlwaysMarqueeTextView;

public class RecordHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private HistoryBean mHistoryBean;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private OnItemFocusChangeListener mOnItemFocusChangeListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener onItemFocusChangeListener) {
        mOnItemFocusChangeListener = onItemFocusChangeListener;
    }

    public RecordHistoryAdapter(Context context, HistoryBean historyBean) {
        mContext = context;
        mHistoryBean = historyBean;
    }

    /**
     * Replaces the data reference only, so the caller has to notify the adapter for the new rows
     * to appear.
     */
    public void setHistoryBean(HistoryBean historyBean) {
        mHistoryBean = historyBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_user_histroy, parent, false);
        return new RecordHistroyVH(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final HistoryBean.RowsBean rowsBean = mHistoryBean.getRows().get(position);
        final RecordHistroyVH recordHistroyVH = (RecordHistroyVH) holder;
        if (!TextUtils.isEmpty(rowsBean.getImgUrl())) {
            // Rows with a null or empty image URL get the placeholder directly. Otherwise the
            // placeholder is passed to GlideUtils for display while loading.
            GlideUtils.setImage(mContext, rowsBean.getImgUrl(), recordHistroyVH.mItemUserHistroyPosterIv, R.drawable.usercenter_history_holder);
        } else {
            recordHistroyVH.mItemUserHistroyPosterIv.setImageResource(R.drawable.usercenter_history_holder);
        }
        // The percent string is split at literal dots and the part before the first dot becomes
        // the progress. For example, "37.5" yields "37" and sets progress 37. A null, empty or
        // non-numeric value throws and is swallowed, leaving the seek bar at whatever progress the
        // view already had.
        try {
            String[] split = rowsBean.getPercent().split("\\.");
            int integer = Integer.parseInt(split[0]);
            recordHistroyVH.mItemUserHistroySb.setProgress(integer);
        } catch (Exception e) {
        }

        // Episode numbering applies only when there is more than one volume and the program type
        // is not the literal "电影". Otherwise the bare name is shown.
        if (rowsBean.getVolumnCount() > 1 && !"电影".equals(rowsBean.getProgramType())) {
            // getCurrent() is zero-based, so values 0 through 8 get a leading zero. For example,
            // current 4 shows "Name  05", while current 11 falls through to "Name  12".
            if (rowsBean.getCurrent() >= 0 && rowsBean.getCurrent() < 9) {
                recordHistroyVH.mItemUserHistroyName.setText(rowsBean.getName() + "  0" + (rowsBean.getCurrent() + 1));
            } else {
                recordHistroyVH.mItemUserHistroyName.setText(rowsBean.getName() + "  " + (rowsBean.getCurrent() + 1));
            }
        } else {
            recordHistroyVH.mItemUserHistroyName.setText(rowsBean.getName());
        }

        // The name and shadow are shown only while the tile is focused. The listener is notified
        // first, then the tile animates up on focus and down on blur.
        recordHistroyVH.mItemUserHistroyRl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mOnItemFocusChangeListener.onItemFocus(v, position, hasFocus);
                if (hasFocus) {
                    recordHistroyVH.mItemUserHistroyName.setVisibility(View.VISIBLE);
                    recordHistroyVH.mItemUserHistroyShadow.setVisibility(View.VISIBLE);
                    AnimUtils
                            .startUpAnimation(v, 15);
                } else {
                    AnimUtils
                            .startDownAnimation(v, 15);
                    recordHistroyVH.mItemUserHistroyName.setVisibility(View.GONE);
                    recordHistroyVH.mItemUserHistroyShadow.setVisibility(View.GONE);
                }
            }
        });

        recordHistroyVH.mItemUserHistroyRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time; what a click does is left entirely to
                // the listener.
                mOnItemClickListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Equals the row count of the current bean, whose getRows() list must be non-null.
        return mHistoryBean.getRows().size();
    }

    /**
     * Holds the same view ids as the collect adapter's holder, since both inflate
     * item_user_histroy.
     */
    public class RecordHistroyVH extends RecyclerView.ViewHolder {
        private ImageView mItemUserHistroyPosterIv;
        private SeekBar mItemUserHistroySb;
        private AlwaysMarqueeTextView mItemUserHistroyName;
        private View mItemUserHistroyShadow;
        private RelativeLayout mItemUserHistroyRl;

        public RecordHistroyVH(View itemView) {
            super(itemView);
            mItemUserHistroyRl = (RelativeLayout) itemView.findViewById(R.id.item_user_histroy_rl);
            mItemUserHistroyPosterIv = (ImageView) itemView.findViewById(R.id.item_user_histroy_poster_iv);
            mItemUserHistroySb = (SeekBar) itemView.findViewById(R.id.item_user_histroy_sb);
            mItemUserHistroyName = (AlwaysMarqueeTextView) itemView.findViewById(R.id.item_user_histroy_name);
            mItemUserHistroyShadow = itemView.findViewById(R.id.item_user_histroy_shadow);
        }
    }

    public interface OnItemFocusChangeListener {
        void onItemFocus(View v, int position, boolean focus);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
