/*
 * Renders VIP product cards: a struck-through original price, a current price, and a renewal
 * description when the item has a first-sign price. Whether focus is reported and how clicks are
 * handled depend on ChannelChecker.isStandardChannel(). On the standard channel, focus goes to the
 * VipFocusListener, no click handler is set, and a coupon tip swaps between an unfocused and a
 * focused view. On other channels, clicks go to the OnViewSelectedListener and the coupon views
 * are hidden. Focus changes also switch the card's backgrounds and text colors.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.OnViewSelectedListener;
import app.util.ChannelChecker;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.CommonVipModel;

public class VipAdapter extends RecyclerView.Adapter<VipAdapter.VipViewHolder> {

    private Context context;
    private List<CommonVipModel.ListBean> items;
    private OnViewSelectedListener clickListener;
    private VipFocusListener focusListener;

    public VipAdapter(Context context, List<CommonVipModel.ListBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setClickListener(OnViewSelectedListener listener) {
        clickListener = listener;
    }

    public void setFocusListener(VipFocusListener listener) {
        focusListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(VipViewHolder holder, int position) {
        // The original price comes from the announce price, formatted through a string resource.
        holder.originalPrice.setText(String.format(context.getResources().getString(R.string.original_price_yuan), items.get(position).getAnnouncePrice()));
        holder.productName.setText(items.get(position).getProductName());
        String signedPrice = items.get(position).getPrice();
        String nextPrice = items.get(position).getFirstSignPrice();

        // With no first-sign price, the current price shows the regular price. Otherwise it shows
        // the first-sign price, and the description names both the first-sign price and the
        // regular price.
        if (TextUtils.isEmpty(nextPrice)) {
            holder.currentPrice.setText(String.format(context.getResources().getString(R.string.pay_num), signedPrice));
        } else {
            holder.currentPrice.setText(String.format(context.getResources().getString(R.string.pay_num), nextPrice));

            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(String.format(context.getResources().getString(R.string.automatic_renewal_cancellable), nextPrice, signedPrice));
        }

        String couponTips = items.get(position).getCouponTips();
        // getCouponTips is called without a null check here and in onFocusChanged, so it must
        // return a non-null string; an empty string means there is no coupon.
        if (!couponTips.isEmpty()) {
            if (!ChannelChecker.isStandardChannel()) {
                holder.unfocusDiscount.setVisibility(View.GONE);
                holder.unfocusCoupon.setVisibility(View.GONE);
            } else {
                holder.unfocusDiscount.setVisibility(View.VISIBLE);
                // The focused variant gets the tip with the "已选用" prefix, and the unfocused
                // variant gets the plain tip.
                holder.chooseDiscount.setText(String.format("已选用%s", couponTips));
                holder.unfocusCoupon.setText(couponTips);
            }
        } else {
            holder.unfocusDiscount.setVisibility(View.GONE);
            holder.focusDiscount.setVisibility(View.GONE);
        }

        // Re-registered on every bind so that the handler captures this holder and position.
        holder.root.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(position, holder, v, hasFocus));

        if (ChannelChecker.isStandardChannel()) {
            // On the standard channel, any click handler left from an earlier bind is removed, so
            // clicks are not reported.
            holder.root.setOnClickListener(null);
        } else {
            holder.root.setOnClickListener(v -> dispatchClick(position, v));
        }
    }

    private void dispatchClick(int position, View view) {
        // A click is dropped when no listener has been set.
        if (null != clickListener) {
            clickListener.onItemSelected(view, position);
        }
    }

    private void onFocusChanged(int pos, VipViewHolder holder, View v, boolean hasFocus) {
        // Focus is forwarded only on the standard channel, and there focusListener must be set
        // before any card gains focus.
        if (ChannelChecker.isStandardChannel()) {
            focusListener.onItemFocus(pos, hasFocus);
        }
        String couponTips = items.get(pos).getCouponTips();

        // Focused cards get the focus backgrounds and one shared text color; the else branch
        // restores the unfocused backgrounds and per-view colors.
        if (hasFocus) {
            holder.priceLayout.setBackgroundResource(R.drawable.vip_discout_focus_left);
            holder.describeLayout.setBackgroundResource(R.drawable.vip_discout_focus_right);
            holder.currentPrice.setTextColor(0xff663e17);
            holder.originalPrice.setTextColor(0xff663e17);
            holder.productName.setTextColor(0xff663e17);
            holder.desc.setTextColor(0xff663e17);

            // The coupon views are swapped only when a tip exists on the standard channel, which
            // matches the cases where onBindViewHolder made them visible.
            if (!couponTips.isEmpty() && ChannelChecker.isStandardChannel()) {
                holder.unfocusDiscount.setVisibility(View.GONE);
                holder.focusDiscount.setVisibility(View.VISIBLE);
            }
        } else {
            holder.priceLayout.setBackgroundResource(R.drawable.vip_discout_unfocus_left);
            holder.describeLayout.setBackgroundResource(R.drawable.vip_discout_unfocus_right);
            holder.currentPrice.setTextColor(0xfffabc03);
            holder.originalPrice.setTextColor(0xffa9a8a8);
            holder.productName.setTextColor(0xffffffff);
            holder.desc.setTextColor(0xffffffff);

            if (!couponTips.isEmpty() && ChannelChecker.isStandardChannel()) {
                holder.focusDiscount.setVisibility(View.GONE);
                holder.unfocusDiscount.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public VipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_common_vip_item, parent, false);
        return new VipViewHolder(view);
    }

    public class VipViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        LinearLayout priceLayout, describeLayout;
        TextView originalPrice, currentPrice, productName;
        LinearLayout unfocusDiscount, focusDiscount;
        TextView unfocusCoupon, chooseDiscount, desc;

        public VipViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.vip_rl_root);
            priceLayout = view.findViewById(R.id.vip_ll_price);
            originalPrice = view.findViewById(R.id.vip_tv_original_price);
            currentPrice = view.findViewById(R.id.vip_tv_current_price);
            describeLayout = view.findViewById(R.id.vip_ll_describe);
            productName = view.findViewById(R.id.vip_tv_product);
            unfocusDiscount = view.findViewById(R.id.vip_ll_unfocus_discount);
            unfocusCoupon = view.findViewById(R.id.vip_tv_unfocus_coupon);
            focusDiscount = view.findViewById(R.id.vip_ll_focus_discount);
            chooseDiscount = view.findViewById(R.id.vip_tv_choose_discount);
            desc = view.findViewById(R.id.vip_tv_desc);

            // setFlags replaces all paint flags with strike-through, so anti-aliasing is turned
            // back on right after.
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPrice.getPaint().setAntiAlias(true);
        }
    }

    public interface VipFocusListener {
        void onItemFocus(int pos, boolean has);
    }
}
