/*
 * Shows a user's collected items as poster tiles in a RecyclerView, one tile per entry of the
 * CollectBean content list supplied at construction or through setCollectBean. Binding loads the
 * poster through GlideUtils, hides the progress bar and sets the bottom title. Focusing a tile
 * scales it with AnimUtils, shows the title and shadow, and reports the change to the registered
 * focus listener. Clicking a tile opens MovieDetailsActivity for that item's content id. The focus
 * listener is called without a null check, so setOnItemFocusChangeListener must run before any
 * tile can take focus.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.MovieDetailsActivity;
import net.braletor.ott.sk.model.CollectBean;
import net.braletor.ott.sk.utils.AnimUtils;
import net.braletor.ott.sk.utils.GlideUtils;
import net.braletor.ott.sk.view.AlwaysMarqueeTextView;

public class RecordCollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Source of both the item count and the bound rows, so getContentList() has to return a
     * non-null list.
     */
    private CollectBean mCollectBean;
    private OnItemFocusChangeListener mOnItemFocusChangeListener;

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener onItemFocusChangeListener) {
        mOnItemFocusChangeListener = onItemFocusChangeListener;
    }

    public RecordCollectAdapter(Context context, CollectBean collectBean) {
        mContext = context;
        mCollectBean = collectBean;
    }

    /**
     * Only swaps the reference and does not notify, so the caller must notify the adapter before
     * the new list is drawn.
     */
    public void setCollectBean(CollectBean collectBean) {
        mCollectBean = collectBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the item the parent's layout
        // params and leaves attaching to the RecyclerView. The layout is the same one
        // RecordHistoryAdapter uses.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_user_histroy, parent,
                false);
        return new RecordCollectVH(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CollectBean.ContentListBean contentListBean = mCollectBean.getContentList().get(position);
        final RecordCollectVH recordCollectVH = (RecordCollectVH) holder;
        // A null or empty URL skips Glide and shows the placeholder directly. Otherwise the same
        // drawable is what Glide shows while the image loads.
        if (!TextUtils.isEmpty(contentListBean.getImgUrl())) {
            GlideUtils.setImage(mContext, contentListBean.getImgUrl(), recordCollectVH
                    .mItemUserHistroyPosterIv, R.drawable.usercenter_history_holder);
        } else {
            recordCollectVH.mItemUserHistroyPosterIv.setImageResource(R.drawable.usercenter_history_holder);
        }


        // Collected items carry no playback progress, so the shared layout's seek bar is removed
        // from this tile.
        recordCollectVH.mItemUserHistroySb.setVisibility(View.GONE);
        recordCollectVH.mItemUserHistroyName.setText(contentListBean.getBottomTitle());

        // After the first focus change, the name and shadow are visible only while the tile holds
        // focus. On blur, the down animation starts before they are hidden.
        recordCollectVH.mItemUserHistroyRl.setOnFocusChangeListener(new View
                .OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The listener hears of the change before any visual update, and it gets the
                // position captured when this holder was bound.
                mOnItemFocusChangeListener.onItemFocus(v, position, hasFocus);
                if (hasFocus) {
                    recordCollectVH.mItemUserHistroyName.setVisibility(View.VISIBLE);
                    recordCollectVH.mItemUserHistroyShadow.setVisibility(View.VISIBLE);
                    AnimUtils.startUpAnimation(v, 15);
                } else {
                    AnimUtils.startDownAnimation(v, 15);
                    recordCollectVH.mItemUserHistroyName.setVisibility(View.GONE);
                    recordCollectVH.mItemUserHistroyShadow.setVisibility(View.GONE);
                }
            }
        });

        recordCollectVH.mItemUserHistroyRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MovieDetailsActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, a MovieDetailsActivity already running in the task
                // is reused and the activities above it are closed, instead of another copy being
                // stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("contentId", contentListBean.getContentId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows whichever bean is current, so it must match the data the adapter was
        // last notified about.
        return mCollectBean.getContentList().size();
    }

    /**
     * Looks up the tile's child views once per inflated item, so rebinding a recycled tile does no
     * further lookups.
     */
    public class RecordCollectVH extends RecyclerView.ViewHolder {

        private ImageView mItemUserHistroyPosterIv;
        private SeekBar mItemUserHistroySb;
        private AlwaysMarqueeTextView mItemUserHistroyName;
        private View mItemUserHistroyShadow;
        private RelativeLayout mItemUserHistroyRl;

        public RecordCollectVH(View itemView) {
            super(itemView);
            mItemUserHistroyRl = (RelativeLayout) itemView.findViewById(R.id.item_user_histroy_rl);
            mItemUserHistroyPosterIv = (ImageView) itemView.findViewById(R.id
                    .item_user_histroy_poster_iv);
            mItemUserHistroySb = (SeekBar) itemView.findViewById(R.id.item_user_histroy_sb);
            mItemUserHistroyName = (AlwaysMarqueeTextView) itemView.findViewById(R.id
                    .item_user_histroy_name);
            mItemUserHistroyShadow = itemView.findViewById(R.id.item_user_histroy_shadow);
        }
    }

    public interface OnItemFocusChangeListener {
        void onItemFocus(View v, int position, boolean focus);
    }
}
