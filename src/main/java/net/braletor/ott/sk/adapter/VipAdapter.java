/*
 * Binds a list of VIP product entries into RecyclerView rows that show the current price, the
 * struck-through announced price, the product name and the coupon tips. When a row gains or loses
 * focus, its backgrounds and text colours change, and it switches between two discount panels. On
 * the official channel, each focus change is also passed, with the row position, to the
 * OnVipItemFocus callback. Clicking a row opens the login screen when no user id is stored, and
 * otherwise opens the VIP screen with that row's product id.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.LoginActivity;
import net.braletor.ott.sk.activity.VIPActivity;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.model.CommonVipModel;
import net.braletor.ott.sk.utils.JudgeUtils;

public class VipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor stores the caller's list. Rows are read from it by position at bind, focus
     * and click time, so the adapter follows whatever the list holds at each of those moments.
     */
    private List<CommonVipModel.ListBean> mListBeans;
    private Context mContext;
    /**
     * On the official channel this is called with no null check, so setOnVipItemFocus must be
     * called before any row takes focus there.
     */
    private OnVipItemFocus mOnVipItemFocus;

    public void setOnVipItemFocus(OnVipItemFocus onVipItemFocus) {
        mOnVipItemFocus = onVipItemFocus;
    }

    public VipAdapter(Context context, List<CommonVipModel.ListBean> listBeans) {
        mContext = context;
        mListBeans = listBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so that the row's layout params are resolved.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_common_vip_item, parent, false);
        return new VipVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VipVH vipVH = (VipVH) holder;
        // The price values are joined as the getters return them, each followed by the "元" suffix.
        vipVH.mVipTvCurrentPrice.setText(mListBeans.get(position).getPrice()  + "元");
        vipVH.mVipTvOriginalPrice.setText("原价" + mListBeans.get(position).getAnnouncePrice() + "元");
        vipVH.mVipTvProduct.setText(mListBeans.get(position).getProductName());
        String couponTips = mListBeans.get(position).getCouponTips();
        // Empty tips hide both discount panels. Non-empty tips fill the panels only on the
        // official channel; on other channels the unfocused panel and the coupon text are hidden.
        if (couponTips.length() > 0) {
            if (!JudgeUtils.isOfficialChannel()){
                vipVH.mVipLlUnfocusDiscount.setVisibility(View.GONE);
                vipVH.mVipTvUnfocusCoupon.setVisibility(View.GONE);
            }else{
                vipVH.mVipLlUnfocusDiscount.setVisibility(View.VISIBLE);
                vipVH.mVipTvChooseDiscount.setText("已选用" + couponTips);
                vipVH.mVipTvUnfocusCoupon.setText(couponTips);
            }
        }else{
            vipVH.mVipLlUnfocusDiscount.setVisibility(View.GONE);
            vipVH.mVipLlFocusDiscount.setVisibility(View.GONE);
        }
        // Each bind replaces the previous listener, so a recycled holder reacts with the position
        // it was last bound to.
        vipVH.mVipRlRoot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (JudgeUtils.isOfficialChannel()){
                    mOnVipItemFocus.onItemListener(position, hasFocus);
                }
                // The tips are read again on every focus change, so they reflect the element at
                // that position at the moment focus moves.
                String couponTips = mListBeans.get(position).getCouponTips();
                // A focused row uses the focus drawables and one colour for all three labels. An
                // unfocused row gets the unfocus drawables back and a separate colour for each
                // label.
                if (hasFocus) {
                    vipVH.mVipLlPrice.setBackgroundResource(R.drawable.vip_discout_focus_left);
                    vipVH.mVipLlDescribe.setBackgroundResource(R.drawable.vip_discout_focus_right);
                    vipVH.mVipTvCurrentPrice.setTextColor(0xFF663E17);
                    vipVH.mVipTvOriginalPrice.setTextColor(0xFF663E17);
                    vipVH.mVipTvProduct.setTextColor(0xFF663E17);
                    // Only on the official channel, with non-empty tips, does focus swap the
                    // unfocused discount panel for the focused one; losing focus swaps them back.
                    if (couponTips.length() > 0) {
                        if (JudgeUtils.isOfficialChannel()){
                            vipVH.mVipLlUnfocusDiscount.setVisibility(View.GONE);
                            vipVH.mVipLlFocusDiscount.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    vipVH.mVipLlPrice.setBackgroundResource(R.drawable.vip_discout_unfocus_left);
                    vipVH.mVipLlDescribe.setBackgroundResource(R.drawable.vip_discout_unfocus_right);
                    vipVH.mVipTvCurrentPrice.setTextColor(0xFFFABC03);
                    vipVH.mVipTvOriginalPrice.setTextColor(0xFFA9A8A8);
                    vipVH.mVipTvProduct.setTextColor(0xFFFFFFFF);
                    if (couponTips.length() > 0) {
                        if (JudgeUtils.isOfficialChannel()) {
                            vipVH.mVipLlFocusDiscount.setVisibility(View.GONE);
                            vipVH.mVipLlUnfocusDiscount.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        vipVH.mVipRlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored user id is treated as not logged in, so the login screen opens
                // instead of the purchase screen.
                if (SysConfig.USER_ID.isEmpty()) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }else {
                    // The product id is looked up with getLayoutPosition rather than the bind-time
                    // position, so it matches the row's current place in the layout.
                    mContext.startActivity(new Intent(mContext, VIPActivity.class)
                            .putExtra("pay", "VIP")
                            .putExtra("ProductId", mListBeans.get(vipVH.getLayoutPosition()).getProductId()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListBeans.size();
    }

    /**
     * Looks up the row's child views once per inflated view, so later binds reuse them.
     */
    public class VipVH extends RecyclerView.ViewHolder {

        private RelativeLayout mVipRlRoot;
        private LinearLayout mVipLlPrice;
        private TextView mVipTvOriginalPrice;
        private TextView mVipTvCurrentPrice;
        private LinearLayout mVipLlDescribe;
        private TextView mVipTvProduct;
        private LinearLayout mVipLlUnfocusDiscount;
        private TextView mVipTvUnfocusCoupon;
        private LinearLayout mVipLlFocusDiscount;
        private TextView mVipTvChooseDiscount;

        public VipVH(View view) {
            super(view);
            mVipRlRoot = view.findViewById(R.id.vip_rl_root);
            mVipLlPrice = view.findViewById(R.id.vip_ll_price);
            mVipTvOriginalPrice = view.findViewById(R.id.vip_tv_original_price);
            mVipTvCurrentPrice = view.findViewById(R.id.vip_tv_current_price);
            mVipLlDescribe = view.findViewById(R.id.vip_ll_describe);
            mVipTvProduct = view.findViewById(R.id.vip_tv_product);
            mVipLlUnfocusDiscount = view.findViewById(R.id.vip_ll_unfocus_discount);
            mVipTvUnfocusCoupon = view.findViewById(R.id.vip_tv_unfocus_coupon);
            mVipLlFocusDiscount = view.findViewById(R.id.vip_ll_focus_discount);
            mVipTvChooseDiscount = view.findViewById(R.id.vip_tv_choose_discount);
            // setFlags replaces the paint's whole flag set, so anti-aliasing is added back on the
            // next line on top of the strike-through.
            mVipTvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mVipTvOriginalPrice.getPaint().setAntiAlias(true);
            // The row root is disabled on the official channel and enabled on every other channel.
            if (JudgeUtils.isOfficialChannel()){
                mVipRlRoot.setEnabled(false);
            }else{
                mVipRlRoot.setEnabled(true);
            }
        }
    }

    /**
     * Receives a row's adapter position and its focus state; it is only called on the official
     * channel.
     */
    public interface OnVipItemFocus {
        void onItemListener(int position, boolean hasFocus);
    }
}
