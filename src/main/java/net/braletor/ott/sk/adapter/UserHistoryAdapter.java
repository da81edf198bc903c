/*
 * Turns a list of watch-history rows into RecyclerView cards: every position but the last shows a
 * poster, a progress bar and a title, while the last position becomes a taller tile with a fixed
 * image and no text. onCreateViewHolder inflates one layout, and the holder records that layout's
 * starting height so onBindViewHolder can restore it on recycled views. Focus and click on each
 * card's root layout are passed to the two listeners, together with the bound position. Both
 * listeners must be set before items are focused or clicked.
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

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.HistoryBean;
import net.braletor.ott.sk.utils.AnimUtils;
import net.braletor.ott.sk.utils.GlideUtils;
import net.braletor.ott.sk.view.AlwaysMarqueeTextView;

public class UserHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The element at the last index is still fetched during binding, but its fields are never
     * displayed; only its position creates the end tile.
     */
    private List<HistoryBean.RowsBean> mHistoryBeans;
    private Context mContext;
    /**
     * Written at the start of every bind and read only within that same call, so it holds no state
     * between items.
     */
    private boolean isLast;
    private OnItemClickListener mOnItemClickListener;
    private OnItemFocusChangeListener mOnItemFocusChangeListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setmOnItemFocusChangeListener(OnItemFocusChangeListener onItemFocusChangeListener) {
        mOnItemFocusChangeListener = onItemFocusChangeListener;
    }

    public UserHistoryAdapter(Context context, List<HistoryBean.RowsBean> historyBeans) {
        mContext = context;
        mHistoryBeans = historyBeans;
    }

    /**
     * Replaces the backing list only; nothing here triggers a redraw.
     */
    public void setHistoryBeans(List<HistoryBean.RowsBean> historyBeans) {
        mHistoryBeans = historyBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_histroy, parent, false);
        UserHistroyVH userHistroyVH = new UserHistroyVH(view);
        return userHistroyVH;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder is cast unchecked because onCreateViewHolder only ever creates UserHistroyVH.
        final HistoryBean.RowsBean bean = mHistoryBeans.get(position);
        final UserHistroyVH userHistroyVH = (UserHistroyVH) holder;

        // With 5 rows, positions 0 to 3 are normal cards and position 4 becomes the end tile.
        if (position >= (mHistoryBeans.size() - 1)) {
            isLast = true;
        }else{
            isLast = false;
        }

        if (!isLast) {
            // A recycled holder may have been stretched as the end tile, so its height is reset to
            // the inflated default before reuse.
            ViewGroup.LayoutParams defaultParams = userHistroyVH.mItemUserHistroyRl.getLayoutParams();
            if (defaultParams.height != userHistroyVH.mDefaultHeight) {
                defaultParams.height = userHistroyVH.mDefaultHeight;
                userHistroyVH.mItemUserHistroyRl.setLayoutParams(defaultParams);
            }
            // Re-shown because binding as the end tile hides it.
            userHistroyVH.mItemUserHistroySb.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(bean.getImgUrl())){
                GlideUtils.setImage(mContext, bean.getImgUrl(), userHistroyVH.mItemUserHistroyPosterIv, R.drawable.usercenter_history_holder);
            } else {
                userHistroyVH.mItemUserHistroyPosterIv.setImageResource(R.drawable.usercenter_history_holder);
            }

            try {
                // Drops any fraction, so "45.7" becomes 45; a null or non-numeric value throws,
                // the exception is swallowed, and the bar keeps its previous progress.
                int percent = Integer.parseInt(bean.getPercent().split("\\.")[0]);
                userHistroyVH.mItemUserHistroySb.setProgress(percent);
            } catch (Exception e) {
            }
            // The episode number is added only for multi-volume items whose program type differs
            // from the literal checked here.
            if(bean.getVolumnCount()>1 && !"电影".equals(bean.getProgramType())){
                // Current is zero-based, so 0 shows "Name  01" and 9 shows "Name  10".
                if (bean.getCurrent() >= 0 && bean.getCurrent() < 9) {
                    userHistroyVH.mItemUserHistroyName.setText(bean.getName() + "  " + "0" + (bean.getCurrent() + 1));
                } else {
                    userHistroyVH.mItemUserHistroyName.setText(bean.getName() + "  " + (bean.getCurrent() + 1));
                }
            }else{
                userHistroyVH.mItemUserHistroyName.setText(bean.getName());
            }


            // A new listener is set on every bind so that it captures this bind's position and
            // holder instead of a stale one.
            userHistroyVH.mItemUserHistroyRl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    mOnItemFocusChangeListener.onItemFocused(v, hasFocus, position);

                    // The title and shadow are shown only while the card has focus.
                    if (hasFocus) {
                        userHistroyVH.mItemUserHistroyName.setVisibility(View.VISIBLE);
                        userHistroyVH.mItemUserHistroyShadow.setVisibility(View.VISIBLE);
                        AnimUtils.startUpAnimation(v,15);
                    } else {
                        AnimUtils.startDownAnimation(v,15);
                        userHistroyVH.mItemUserHistroyName.setVisibility(View.GONE);
                        userHistroyVH.mItemUserHistroyShadow.setVisibility(View.GONE);
                    }
                }
            });


        } else {
            ViewGroup.LayoutParams layoutParams = userHistroyVH.mItemUserHistroyRl.getLayoutParams();
            // The end tile gets a fixed dimension-resource height instead of the layout's default
            // height.
            layoutParams.height = (int) mContext.getResources().getDimensionPixelSize(R.dimen.px842);
            userHistroyVH.mItemUserHistroyRl.setLayoutParams(layoutParams);

            userHistroyVH.mItemUserHistroyPosterIv.setImageResource(R.drawable.user_more_histroy);
            userHistroyVH.mItemUserHistroySb.setVisibility(View.GONE);
            userHistroyVH.mItemUserHistroyName.setVisibility(View.GONE);
            //影阴
            userHistroyVH.mItemUserHistroyShadow.setVisibility(View.GONE);

            userHistroyVH.mItemUserHistroyRl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // Forwards focus with the same position so callers can tell the end tile
                    // apart.
                    mOnItemFocusChangeListener.onItemFocused(v, hasFocus, position);
                    if (hasFocus) {
                        userHistroyVH.mItemUserHistroyRl.setBackgroundResource(R.drawable.user_more_histroy_bg);
                        AnimUtils.startUpAnimation(v,15);
                    } else {
                        // Resource 0 clears the focus background.
                        userHistroyVH.mItemUserHistroyRl.setBackgroundResource(0);
                        AnimUtils.startDownAnimation(v,15);
                    }
                }
            });
        }


        // Shared by both branches, so clicking the end tile also reports its position.
        userHistroyVH.mItemUserHistroyRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts every row, including the last one, which is drawn as the end tile.
        return mHistoryBeans.size();
    }

    public class UserHistroyVH extends RecyclerView.ViewHolder {

        private RelativeLayout mItemUserHistroyRl;
        private ImageView mItemUserHistroyPosterIv;
        private SeekBar mItemUserHistroySb;
        private AlwaysMarqueeTextView mItemUserHistroyName;
        private View mItemUserHistroyShadow;
        /**
         * Captured once from the inflated layout so later binds can undo the end tile's height
         * change.
         */
        private int mDefaultHeight;

        public UserHistroyVH(View itemView) {
            super(itemView);
            mItemUserHistroyRl = (RelativeLayout) itemView.findViewById(R.id.item_user_histroy_rl);
            // Read before any bind changes the layout params.
            mDefaultHeight = mItemUserHistroyRl.getLayoutParams().height;
            mItemUserHistroyPosterIv = (ImageView) itemView.findViewById(R.id.item_user_histroy_poster_iv);
            mItemUserHistroySb = (SeekBar) itemView.findViewById(R.id.item_user_histroy_sb);
            mItemUserHistroyName = (AlwaysMarqueeTextView) itemView.findViewById(R.id.item_user_histroy_name);
            mItemUserHistroyShadow = itemView.findViewById(R.id.item_user_histroy_shadow);
        }
    }

    /**
     * Receives the card view and the adapter position at the time of binding.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemFocusChangeListener {
        void onItemFocused(View v, boolean hasFocus, int position);
    }

}
