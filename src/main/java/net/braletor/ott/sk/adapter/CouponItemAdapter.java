/*
 * Shows a list of coupons that all share one state, set by the model code passed to the
 * constructor: 0 unused, 1 used, 2 expired. Each row changes its background, status icon and text
 * colors as focus moves, and reports each focus change to the OnItemFocus listener. On click, a
 * row either opens VIPActivity or shows a toast for its state. The last row to gain focus is
 * remembered so that startShake can animate it.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.VIPActivity;
import net.braletor.ott.sk.model.CouponModel;

public class CouponItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CouponModel.ListBean> mVoucherModels;
    /**
     * Fixed for the adapter's life; every branch on it does nothing for values other than 0, 1 and
     * 2.
     */
    private int mModel = 0;//0 未使用 1 已使用 2 已过期
    private LayoutInflater mLayoutInflater;
    private OnItemFocus mOnItemFocus;
    /**
     * Holder of the row that most recently gained focus. It is set in the focus handler and read
     * by startShake, so a row must have been focused before startShake is called.
     */
    private VH mVH;

    public CouponItemAdapter(Context context, List<CouponModel.ListBean> voucherModels, int model) {
        mContext = context;
        mVoucherModels = voucherModels;
        mModel = model;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemFocus(OnItemFocus onItemFocus) {
        mOnItemFocus = onItemFocus;
    }

    /**
     * Shakes the last focused row sideways. The X offset runs from 10 to -10 px in 50 ms and
     * repeats twice in reverse, giving three passes (10 to -10, back to 10, then to -10) over
     * about 150 ms, with overshoot at the end of each pass.
     */
    public void startShake() {
        TranslateAnimation translateAnimation = new TranslateAnimation(10, -10, 0, 0);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(50);
        translateAnimation.setRepeatCount(2);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        mVH.mItemCouponRoot.startAnimation(translateAnimation);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = mLayoutInflater.inflate(R.layout.item_coupon_layout, viewGroup, false);
        return new VH(inflate);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        final VH vh = (VH) viewHolder;
        // Texts are set on every bind because holders are reused across rows; the icon is set only
        // in the constructor and the focus handler.
        vh.mItemCouponTvName.setText(mVoucherModels.get(i).getGiftName());
        vh.mItemCouponTvFull.setText(mVoucherModels.get(i).getOrderRoof());
        vh.mItemCouponTvOutdate.setText(mVoucherModels.get(i).getEndTimes());

        vh.mItemCouponRoot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // setOnItemFocus must be called before any row can take focus, because the
                // listener is called without a null check. It receives the current layout
                // position, not the bound index i.
                mOnItemFocus.onItemFocusListener(b, viewHolder.getLayoutPosition(), mModel);
                if (b) {
                    mVH = vh;
                    vh.mItemCouponRl.setBackgroundResource(R.drawable.coupon_item_focus);
                    // Unused coupons clear the icon, while used and expired ones switch to their
                    // focused badges, mirroring the unfocused set below.
                    if (mModel == 0) {
                        vh.mItemCouponIcon.setImageResource(0);
                    } else if (mModel == 1) {
                        vh.mItemCouponIcon.setImageResource(R.drawable.coupon_focus_used);
                    } else if (mModel == 2) {
                        vh.mItemCouponIcon.setImageResource(R.drawable.coupon_focus_outdate);
                    }
                    vh.mItemCouponTvFull.setTextColor(0xffb49161);
                    vh.mItemCouponTvOutdate.setTextColor(0xffccb599);
                } else {
                    vh.mItemCouponRl.setBackgroundResource(R.drawable.coupon_item_unfocus);
                    if (mModel == 0) {
                        vh.mItemCouponIcon.setImageResource(0);
                    } else if (mModel == 1) {
                        vh.mItemCouponIcon.setImageResource(R.drawable.coupon_unfocus_used);
                    } else if (mModel == 2) {
                        vh.mItemCouponIcon.setImageResource(R.drawable.coupon_unfocus_outdate);
                    }
                    vh.mItemCouponTvFull.setTextColor(0xff747373);
                    vh.mItemCouponTvOutdate.setTextColor(0xffababab);
                }
            }
        });
        vh.mItemCouponRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only unused coupons lead anywhere: they open the purchase screen with a "jump"
                // extra of "VIP". Used and expired coupons just show a toast saying why nothing
                // happens.
                if (mModel == 0) {
                    // 跳转购买界面
                    mContext.startActivity(new Intent(mContext, VIPActivity.class).putExtra("jump", "VIP"));
                } else if (mModel == 1) {
                    Toast.makeText(mContext, "当前代金券已使用", Toast.LENGTH_SHORT).show();
                } else if (mModel == 2) {
                    Toast.makeText(mContext, "当前代金券已过期", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVoucherModels.size();
    }

    private class VH extends RecyclerView.ViewHolder {

        private TextView mItemCouponTvName;
        private TextView mItemCouponTvFull;
        private TextView mItemCouponTvOutdate;
        private RelativeLayout mItemCouponRoot;
        private RelativeLayout mItemCouponRl;
        private ImageView mItemCouponIcon;

        public VH(View itemView) {
            super(itemView);
            mItemCouponTvName = itemView.findViewById(R.id.item_coupon_tv_name);
            mItemCouponTvFull = itemView.findViewById(R.id.item_coupon_tv_full);
            mItemCouponTvOutdate = itemView.findViewById(R.id.item_coupon_tv_outdate);
            mItemCouponRoot = itemView.findViewById(R.id.item_coupon_root);
            mItemCouponRl = itemView.findViewById(R.id.item_coupon_rl);
            mItemCouponIcon = itemView.findViewById(R.id.item_coupon_icon);
            // Sets the unfocused icon up front so a row shows its state before it ever gains
            // focus.
            if (mModel == 0) {
                mItemCouponIcon.setImageResource(0);
            } else if (mModel == 1) {
                mItemCouponIcon.setImageResource(R.drawable.coupon_unfocus_used);
            } else if (mModel == 2) {
                mItemCouponIcon.setImageResource(R.drawable.coupon_unfocus_outdate);
            }
            // Draws the coupon name in fake bold through the paint, without switching to a bold
            // typeface.
            mItemCouponTvName.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * The first argument is true when the row gains focus and false when it loses it; model echoes
     * the adapter's state code.
     */
    public interface OnItemFocus {
        void onItemFocusListener(boolean view, int position, int model);
    }
}
