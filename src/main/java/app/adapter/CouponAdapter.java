/*
 * Shows a list of coupons that all share one status (0, 1 or 2, fixed at construction) as
 * RecyclerView rows, and restyles each row as it gains or loses focus. The focus handler reports
 * every change to the select listener, then remembers the focused holder so that shakeFocusedView
 * can animate it later. A click on a status 0 row opens CommonVipActivity with a "jump" extra;
 * status 1 and 2 rows show a toast instead. setSelectListener must be called before any row can
 * take focus, because the focus handler calls the listener directly.
 */
package app.adapter;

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
import net.braletor.ott.sk.activity.CommonVipActivity;
import net.braletor.ott.sk.model.CouponModel;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 代金券集合
     **/
    private List<CouponModel.ListBean> couponList;
    /**
     * 优惠券使用状态：0未使用，1已使用，2已过期
     */
    private int status = 0;


    /**
     * 回调接口
     */
    private OnCouponSelectListener selectListener;


    /**
     * 构造函数
     *
     * @param coupons 代金券集合
     * @param status  0未使用，1已使用，2已过期
     */
    public CouponAdapter(Context context, List<CouponModel.ListBean> coupons, int status) {
        this.context = context;
        // Keeps the caller's list itself, so getItemCount reads its current size, and the list
        // must not be null.
        this.couponList = coupons;
        this.status = status;
        // The inflater is built once from the given context and reused by onCreateViewHolder for
        // every row.
        inflater = LayoutInflater.from(context);

    }

    /**
     * 加载视图
     **/
    private LayoutInflater inflater;

    /**
     * 获取数量
     **/
    @Override
    public int getItemCount() {
        return couponList.size();
    }

    /**
     * 填充数据
     **/
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        // The cast holds because onCreateViewHolder only ever creates CouponViewHolder instances.
        final CouponViewHolder holder = (CouponViewHolder) holder1;

        holder.nameText.setText(couponList.get(position).getGiftName());
        holder.fullText.setText(couponList.get(position).getOrderRoof());

        holder.outdateText.setText(couponList.get(position).getEndTimes());


        // The listener reads the adapter-wide status rather than anything in the coupon, so every
        // row in one adapter shows the same icon set.
        holder.rootLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reports the holder's current layout position, not the bound position, and does
                // so before the restyling below on both focus gain and focus loss.
                selectListener.onSelectChanged(hasFocus, holder.getLayoutPosition(), status);

                if (hasFocus) {
                    // Remembered for shakeFocusedView; it is not cleared on focus loss, so it
                    // keeps pointing at the last row that had focus.
                    focusedHolder = holder;
                    holder.getBackgroundLayout().setBackgroundResource(R.drawable.coupon_item_focus);

                    // Resource 0 clears the icon for unused coupons, while used and expired
                    // coupons get the focused variant of their icon.
                    if (status == 0) {
                        holder.getIconView().setImageResource(0);
                    } else if (status == 1) {
                        holder.getIconView().setImageResource(R.drawable.coupon_focus_used);
                    } else if (status == 2) {
                        holder.getIconView().setImageResource(R.drawable.coupon_focus_outdate);
                    }
                    // Literal ARGB colours with full alpha; the unfocused branch below sets the
                    // other pair back.
                    holder.getFullText().setTextColor(0xffb49161);
                    holder.getOutdateText().setTextColor(0xffccb599);
                } else {
                    // Mirrors the focused branch with the unfocus drawables, so each focus change
                    // fully restyles the row.
                    holder.getBackgroundLayout().setBackgroundResource(R.drawable.coupon_item_unfocus);

                    if (status == 0) {
                        holder.getIconView().setImageResource(0);
                    } else if (status == 1) {
                        holder.getIconView().setImageResource(R.drawable.coupon_unfocus_used);
                    } else if (status == 2) {
                        holder.getIconView().setImageResource(R.drawable.coupon_unfocus_outdate);
                    }
                    holder.getFullText().setTextColor(0xff747373);
                    holder.getOutdateText().setTextColor(0xffababab);
                }
            }
        });
        // getRootLayout ignores its argument and returns this holder's own root layout.
        holder.getRootLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 0) {
                    // Only unused coupons (status 0) navigate; the coupon itself is not passed,
                    // only the "jump" extra with the value "VIP".
                    context.startActivity(new Intent(context, CommonVipActivity.class).putExtra("jump", "VIP"));
                } else if (status == 1) {
                    Toast.makeText(context, R.string.current_voucher_used, Toast.LENGTH_SHORT).show();
                } else if (status == 2) {
                    Toast.makeText(context, R.string.voucher_exceed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 创建视图
     **/
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_coupon_layout, parent, false);
        return new CouponViewHolder(view);
    }

    /**
     * A non-static inner class, so its constructor can read the adapter's status field.
     */
    private class CouponViewHolder extends RecyclerView.ViewHolder {

        /**
         * 标题
         **/
        private TextView nameText;

        public TextView getFullText() {
            return fullText;
        }

        public TextView getOutdateText() {
            return outdateText;
        }

        /**
         * 使用门槛
         **/
        private TextView fullText;

        /**
         * 过期时间
         **/
        private TextView outdateText;

        /**
         * 根布局
         **/
        private RelativeLayout rootLayout;

        public RelativeLayout getBackgroundLayout() {
            return backgroundLayout;
        }

        /**
         * 聚焦背景色
         */
        private RelativeLayout backgroundLayout;

        public ImageView getIconView() {
            return iconView;
        }

        /**
         * 状态图标
         */
        private ImageView iconView;

        /**
         * 获取根布局
         */
        private RelativeLayout getRootLayout(CouponViewHolder viewHolder) {
            return rootLayout;
        }

        public CouponViewHolder(View convertView) {
            super(convertView);
            nameText = (TextView) convertView.findViewById(R.id.item_coupon_tv_name);
            fullText = (TextView) convertView.findViewById(R.id.item_coupon_tv_full);
            outdateText = (TextView) convertView.findViewById(R.id.item_coupon_tv_outdate);
            rootLayout = (RelativeLayout) convertView.findViewById(R.id.item_coupon_root);
            backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.item_coupon_rl);
            iconView = (ImageView) convertView.findViewById(R.id.item_coupon_icon);
            // Sets the unfocused icon at creation, matching the unfocused branch of the focus
            // handler, so rows look right before any focus event.
            if (status == 0) {
                iconView.setImageResource(0);
            } else if (status == 1) {
                iconView.setImageResource(R.drawable.coupon_unfocus_used);
            } else if (status == 2) {
                iconView.setImageResource(R.drawable.coupon_unfocus_outdate);
            }
            // Bolds the title through its Paint rather than through a typeface.
            nameText.getPaint().setFakeBoldText(true);
        }
    }


    /**
     * 设置优惠券选择回调
     */

    public void setSelectListener(OnCouponSelectListener listener) {
        selectListener = listener;
    }

    /**
     * 优惠券列表获取焦点后抖动
     */
    private CouponViewHolder focusedHolder;

    /**
     * Needs a row to have gained focus first, because it animates whatever focusedHolder holds.
     */
    public void shakeFocusedView() {
        // Moves from 10 px right to 10 px left over 50 ms; with 2 repeats in REVERSE mode it runs
        // 3 passes (10→-10, -10→10, 10→-10), about 150 ms in all.
        TranslateAnimation translateAnimation = new TranslateAnimation(10, -10, 0, 0);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(50);

        translateAnimation.setRepeatCount(2);

        translateAnimation.setRepeatMode(Animation.REVERSE);
        focusedHolder.getRootLayout(focusedHolder).startAnimation(translateAnimation);
    }

    /**
     * Gets the focus state, the holder's layout position and the adapter's status on every focus
     * gain and loss.
     */
    public interface OnCouponSelectListener {
        void onSelectChanged(boolean select, int position, int status);
    }


}
