/*
 * Shows the user's watch history as focusable poster tiles, with a seek bar for progress and a
 * name that carries an episode number. The final position is drawn differently, as a taller "more
 * history" tile with its own image and focus background. onBindViewHolder chooses between the two
 * looks on every bind and resets height and visibility so recycled holders do not keep the other
 * look. Focus and click events go to two external listeners, set through
 * setmOnItemFocusChangeListener and setOnItemClickListener. Both are called without null checks,
 * so both must be set before the list can be focused or clicked.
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

/**
 * 用户中心历史记录adapter
 */
public class UserHistroyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    //历史记录数据
    private List<HistoryBean.RowsBean> mHistoryBeans;
    //recycelrview的item焦点监听
    private OnItemFocusChangeListener mOnItemFocusChangeListener;
    private OnItemClickListener mOnItemClickListener;

    //标记历史记录的最后一条数据
    private boolean isLast;

    public class UserHistroyVH extends RecyclerView.ViewHolder {
        private RelativeLayout mItemUserHistroyRl;
        private ImageView mItemUserHistroyPosterIv;
        private SeekBar mItemUserHistroySb;
        private AlwaysMarqueeTextView mItemUserHistroyName;
        private View mItemUserHistroyShadow;
        /**
         * Read once from the inflated layout, so a holder that was enlarged as the last tile can
         * be shrunk back when it is reused for a normal row.
         */
        private int mDefaultHeight;

        public UserHistroyVH(View view) {
            super(view);
            mItemUserHistroyRl = (RelativeLayout) view.findViewById(R.id.item_user_histroy_rl);
            mItemUserHistroyPosterIv = (ImageView) view.findViewById(R.id.item_user_histroy_poster_iv);
            mItemUserHistroySb = (SeekBar) view.findViewById(R.id.item_user_histroy_sb);
            mItemUserHistroyName = (AlwaysMarqueeTextView) view.findViewById(R.id.item_user_histroy_name);
            mItemUserHistroyShadow = view.findViewById(R.id.item_user_histroy_shadow);
            mDefaultHeight = mItemUserHistroyRl.getLayoutParams().height;

        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    public void setmOnItemFocusChangeListener(OnItemFocusChangeListener mOnItemFocusChangeListener) {
        this.mOnItemFocusChangeListener = mOnItemFocusChangeListener;
    }

    /**
     * Only replaces the reference; the caller must notify the adapter afterwards. The list must
     * not be null, because getItemCount reads its size.
     */
    public void setHistoryBeans(List<HistoryBean.RowsBean> historyBeans) {
        this.mHistoryBeans = historyBeans;
    }

    public UserHistroyAdapter(Context context, List<HistoryBean.RowsBean> historyBeans) {
        mContext = context;
        mHistoryBeans = historyBeans;
    }

    public interface OnItemFocusChangeListener {
        void onItemFocused(View v, boolean hasFocus, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_histroy, parent, false);
        UserHistroyVH userHistroyVH = new UserHistroyVH(view);
        return userHistroyVH;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final HistoryBean.RowsBean dateBean = mHistoryBeans.get(position);
        final UserHistroyVH userHistroyVH = (UserHistroyVH) holder;
        // With 5 rows, positions 0 to 3 are drawn as history, and position 4 becomes the "more"
        // tile instead of showing its own data. With a single row, the only tile is the "more"
        // tile.
        isLast = position >= mHistoryBeans.size() - 1;
        if (!isLast) {
            // Height and seek bar visibility are restored here because a recycled holder may last
            // have been the "more" tile, which is taller and hides the seek bar.
            ViewGroup.LayoutParams normalParams = userHistroyVH.mItemUserHistroyRl.getLayoutParams();
            normalParams.height = userHistroyVH.mDefaultHeight;
            userHistroyVH.mItemUserHistroyRl.setLayoutParams(normalParams);
            userHistroyVH.mItemUserHistroySb.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(dateBean.getImgUrl())) {
                GlideUtils.setImage(mContext, dateBean.getImgUrl(), userHistroyVH.mItemUserHistroyPosterIv, R.drawable.usercenter_history_holder);
            } else {
                userHistroyVH.mItemUserHistroyPosterIv.setImageResource(R.drawable.usercenter_history_holder);
            }
            // Only the whole part of the percent string is used. For example, "37.5" splits into
            // "37" and "5", and the progress becomes 37. If the percent is null or not numeric,
            // the exception is swallowed and the seek bar keeps whatever progress it already had.
            try {
                String[] percents = dateBean.getPercent().split("\\.");
                int prcent = Integer.parseInt(percents[0]);
                userHistroyVH.mItemUserHistroySb.setProgress(prcent);
            } catch (Exception e) {
            }
            // An episode suffix is added only for multi-volume entries whose program type is not
            // "电影". The shown number is current + 1, padded to two digits below 10. A current of 2
            // shows "  03", and a current of 10 shows "  11".
            if (dateBean.getVolumnCount() > 1 && !"电影".equals(dateBean.getProgramType())) {
                if (dateBean.getCurrent() >= 0 && dateBean.getCurrent() < 9) {
                    userHistroyVH.mItemUserHistroyName.setText(dateBean.getName() + "  0" + (dateBean.getCurrent() + 1));
                } else {
                    userHistroyVH.mItemUserHistroyName.setText(dateBean.getName() + "  " + (dateBean.getCurrent() + 1));
                }
            } else {
                userHistroyVH.mItemUserHistroyName.setText(dateBean.getName());
            }
            // Same pattern as the other tiles: notify the listener first, then show the name and
            // shadow with an upward animation, or animate down and hide both.
            userHistroyVH.mItemUserHistroyRl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    mOnItemFocusChangeListener.onItemFocused(view, hasFocus, position);
                    if (hasFocus) {
                        userHistroyVH.mItemUserHistroyName.setVisibility(View.VISIBLE);
                        userHistroyVH.mItemUserHistroyShadow.setVisibility(View.VISIBLE);
                        AnimUtils.startUpAnimation(view, 15);
                    } else {
                        AnimUtils.startDownAnimation(view, 15);
                        userHistroyVH.mItemUserHistroyName.setVisibility(View.GONE);
                        userHistroyVH.mItemUserHistroyShadow.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // The "more" tile is resized to the px842 dimension and gets the fixed "more history"
            // image. Its seek bar, name and shadow are all hidden, so none of that row's history
            // data is shown.
            ViewGroup.LayoutParams layoutParams = userHistroyVH.mItemUserHistroyRl.getLayoutParams();
            layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.px842);
            userHistroyVH.mItemUserHistroyRl.setLayoutParams(layoutParams);

            userHistroyVH.mItemUserHistroyPosterIv.setImageResource(R.drawable.user_more_histroy);
            userHistroyVH.mItemUserHistroySb.setVisibility(View.GONE);
            userHistroyVH.mItemUserHistroyName.setVisibility(View.GONE);
            userHistroyVH.mItemUserHistroyShadow.setVisibility(View.GONE);
            // This tile has no name or shadow to reveal. Focus instead swaps in a highlight
            // background and clears it with resource 0 on blur, alongside the same up and down
            // animations.
            userHistroyVH.mItemUserHistroyRl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    mOnItemFocusChangeListener.onItemFocused(view, hasFocus, position);
                    if (hasFocus) {
                        userHistroyVH.mItemUserHistroyRl.setBackgroundResource(R.drawable.user_more_histroy_bg);
                        AnimUtils.startUpAnimation(view, 15);
                    } else {
                        userHistroyVH.mItemUserHistroyRl.setBackgroundResource(0);
                        AnimUtils.startDownAnimation(view, 15);
                    }
                }
            });
        }
        // Both kinds of tile report clicks through the same listener and pass only the position.
        // The listener must tell the "more" tile apart by checking for the last index.
        userHistroyVH.mItemUserHistroyRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mHistoryBeans.size();
    }
}
