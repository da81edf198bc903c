/*
 * Lists purchased content from a BuyedBean in a RecyclerView, with one card per entry in its rows
 * list. Each bind loads the poster and sets the name. It then shows either an out-of-date label
 * with a cover, or a remaining-time countdown built from the entry's current and end times. Focus
 * shows the name and shadow with a raise animation and reports to the host listener. A click opens
 * the details screen only when the entry's isOutline value is 1, and shows a toast otherwise.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.MovieDetailsActivity;
import net.braletor.ott.sk.model.BuyedBean;
import net.braletor.ott.sk.utils.AnimUtils;
import net.braletor.ott.sk.utils.CommonTimeUtils;
import net.braletor.ott.sk.utils.GlideUtils;
import net.braletor.ott.sk.view.AlwaysMarqueeTextView;

public class RecordBuyedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private BuyedBean mBuyedBean;
    private OnItemFocusChangeListener mOnItemFocusChangeListener;

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener onItemFocusChangeListener) {
        this.mOnItemFocusChangeListener = onItemFocusChangeListener;
    }

    public RecordBuyedAdapter(Context context, BuyedBean buyedBean) {
        this.mContext = context;
        this.mBuyedBean = buyedBean;
    }

    /**
     * Replaces the data without notifying the adapter, so the caller must refresh the list
     * afterwards.
     */
    public void setBuyedBean(BuyedBean buyedBean) {
        this.mBuyedBean = buyedBean;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_record_buyed, parent, false);
        return new RecordBuyedVH(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The row is read once and captured by both listeners below, so they act on the entry
        // bound here.
        final BuyedBean.RowsBean rowsBean = mBuyedBean.getRows().get(position);
        final RecordBuyedVH recordBuyedVH = (RecordBuyedVH) holder;
        // An empty image URL skips the loader and shows the history placeholder directly, which
        // also replaces any poster left on a reused card.
        if (!TextUtils.isEmpty(rowsBean.getImgUrl())) {
            GlideUtils.setImage(mContext, rowsBean.getImgUrl(), recordBuyedVH.mItemRecordBuyedPosterIv, R.drawable.usercenter_history_holder);
        } else {
            recordBuyedVH.mItemRecordBuyedPosterIv.setImageResource(R.drawable.usercenter_history_holder);
        }
        recordBuyedVH.mItemRecordBuyedName.setText(rowsBean.getName());
        // When compare_date returns true for the current and end times, the countdown is hidden
        // and the out-of-date label and cover are shown. Each branch sets all three views, so a
        // reused card never keeps the other state.
        if (CommonTimeUtils.compare_date(rowsBean.getCurrentTime(), rowsBean.getEndTime())) {
            recordBuyedVH.mItemRecordBuyedBuyTvTime.setVisibility(View.GONE);
            recordBuyedVH.mItemRecordBuyedTvOutdata.setVisibility(View.VISIBLE);
            recordBuyedVH.mItemRecordBuyedIvCover.setVisibility(View.VISIBLE);
        } else {
            recordBuyedVH.mItemRecordBuyedTvOutdata.setVisibility(View.GONE);
            recordBuyedVH.mItemRecordBuyedBuyTvTime.setVisibility(View.VISIBLE);
            recordBuyedVH.mItemRecordBuyedIvCover.setVisibility(View.GONE);
            // The hour difference is passed into getDiffMin. The text reads 剩, then hours, 小时,
            // minutes, 分钟, so 5 and 30 give 剩5小时30分钟.
            int diffHours = CommonTimeUtils.getDiffHours(rowsBean.getEndTime(), rowsBean.getCurrentTime());
            int diffMin = CommonTimeUtils.getDiffMin(rowsBean.getEndTime(), rowsBean.getCurrentTime(), diffHours);
            recordBuyedVH.mItemRecordBuyedBuyTvTime.setText("剩" + diffHours + "小时" + diffMin + "分钟");
        }
        recordBuyedVH.mItemRecordBuyedRl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The host listener is called without a null check, so
                // setOnItemFocusChangeListener must be set before cards can take focus. It is
                // notified before the local changes.
                mOnItemFocusChangeListener.onItemFocus(v, position, hasFocus);
                // The name and shadow are visible only while the card has focus, and the card view
                // itself is animated with the value 15 both ways.
                if (hasFocus) {
                    recordBuyedVH.mItemRecordBuyedName.setVisibility(View.VISIBLE);
                    recordBuyedVH.mItemRecordBuyedShadow.setVisibility(View.VISIBLE);
                    AnimUtils.startUpAnimation(v, 15);
                } else {
                    AnimUtils.startDownAnimation(v, 15);
                    recordBuyedVH.mItemRecordBuyedName.setVisibility(View.GONE);
                    recordBuyedVH.mItemRecordBuyedShadow.setVisibility(View.GONE);
                }
            }
        });
        recordBuyedVH.mItemRecordBuyedRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only entries with isOutline equal to 1 open the details screen.
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing details screen in the task and
                // clears the screens above it. Any other value shows the offline_tips toast.
                if (rowsBean.getIsOutline() == 1) {
                    Intent intent = new Intent(mContext, MovieDetailsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("contentId", rowsBean.getContentId());
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, R.string.offline_tips, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Needs a non-null bean with a rows list; an empty list shows no cards.
        return mBuyedBean.getRows().size();
    }

    public class RecordBuyedVH extends RecyclerView.ViewHolder {
        private RelativeLayout mItemRecordBuyedRl;
        private ImageView mItemRecordBuyedPosterIv;
        private ImageView mItemRecordBuyedIvCover;
        private RelativeLayout mItemRecordBuyedBuyRl;
        private TextView mItemRecordBuyedTvOutdata;
        private TextView mItemRecordBuyedBuyTvTime;
        private FrameLayout mItemRecordBuyedFl;
        private AlwaysMarqueeTextView mItemRecordBuyedName;
        private View mItemRecordBuyedShadow;

        public RecordBuyedVH(View itemView) {
            super(itemView);
            mItemRecordBuyedRl = itemView.findViewById(R.id.item_record_buyed_rl);
            mItemRecordBuyedPosterIv = itemView.findViewById(R.id.item_record_buyed_poster_iv);
            mItemRecordBuyedIvCover = itemView.findViewById(R.id.item_record_buyed_iv_cover);
            mItemRecordBuyedBuyRl = itemView.findViewById(R.id.item_record_buyed_buy_rl);
            mItemRecordBuyedTvOutdata = itemView.findViewById(R.id.item_record_buyed_tv_outdata);
            mItemRecordBuyedBuyTvTime = itemView.findViewById(R.id.item_record_buyed_buy_tv_time);
            mItemRecordBuyedFl = itemView.findViewById(R.id.item_record_buyed_fl);
            mItemRecordBuyedName = itemView.findViewById(R.id.item_record_buyed_name);
            mItemRecordBuyedShadow = itemView.findViewById(R.id.item_record_buyed_shadow);
            // The buy panel is made visible once per holder, and bind only switches the views
            // inside it.
            mItemRecordBuyedBuyRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by the host to learn which card gained or lost focus.
     */
    public interface OnItemFocusChangeListener {
        void onItemFocus(View view, int position, boolean hasFocus);
    }
}
