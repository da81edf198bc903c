/*
 * Shows exchangeable gifts in a RecyclerView, with one inflated card per PointExchangeBean giving
 * its name, its cost in points and a background chosen by gift type. Focus and click events on
 * each card go to the two callback interfaces set through setOnItemFocus and setOnItemClick. Focus
 * also plays a raise or lower animation on the card background. Both callbacks are called without
 * a null check, so they must be set before cards can take focus or clicks.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.PointExchangeBean;
import net.braletor.ott.sk.utils.AnimUtils;

public class PointExchangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<PointExchangeBean> mList;
    private OnItemFocus mOnItemFocus;
    private OnItemClick mOnItemClick;

    public void setOnItemFocus(OnItemFocus onItemFocus) {
        this.mOnItemFocus = onItemFocus;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public PointExchangeAdapter(Context context, List mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_exchange_item, parent, false);
        return new VH(inflate);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final VH vh = (VH) holder;
        vh.mPointExchangeTvName.setText(mList.get(position).getGiftName());
        // The cost gets the word for points as a suffix, so a cost of 300 reads 300积分.
        vh.mPointExchangeTvNum.setText(mList.get(position).getGiftCostPoint() + "积分");
        // Only the coupon and ticket types get a background here; any other type keeps whatever
        // background the view already has.
        if ("coupon".equals(mList.get(position).getGiftType())) {
            vh.mItemExchangeRlBg.setBackgroundResource(R.drawable.point_exchange_coupon_bg);
        } else if ("ticket".equals(mList.get(position).getGiftType())) {
            vh.mItemExchangeRlBg.setBackgroundResource(R.drawable.point_exchange_ticket_bg);
        }

        // The listeners are replaced on every bind so that they capture this bind's position and
        // view holder.
        vh.mItemExchangeRootRl.setOnFocusChangeListener(new View.OnFocusChangeListener() {//OnFocusChange是接口，执行的方法是onFocusChange
            @Override
            public void onFocusChange(View view, boolean b) {//view为被选中的view值
                // The host is told first. Then the background is raised on focus or lowered on
                // blur, with the same value 15 both ways.
                mOnItemFocus.onItemFocusListener(view, b, position, getItemCount());
                if (b) {
                    AnimUtils.startUpAnimation(vh.mItemExchangeRlBg, 15);
                } else {
                    AnimUtils.startDownAnimation(vh.mItemExchangeRlBg, 15);
                }
            }
        });

        vh.mItemExchangeRootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click hands the whole bean for this position to the host instead of acting
                // here.
                mOnItemClick.onItemClickListener(mList.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    private class VH extends RecyclerView.ViewHolder {
        private RelativeLayout mItemExchangeRootRl;
        private RelativeLayout mItemExchangeRlBg;
        private TextView mPointExchangeTvName;
        private TextView mPointExchangeTvNum;

        public VH(View itemView) {
            super(itemView);
            mItemExchangeRootRl = itemView.findViewById(R.id.item_exchange_root_rl);
            mItemExchangeRlBg = itemView.findViewById(R.id.item_exchange_rl_bg);
            mPointExchangeTvName = itemView.findViewById(R.id.point_exchange_tv_name);
            mPointExchangeTvNum = itemView.findViewById(R.id.point_exchange_tv_num);

        }
    }

    /**
     * Implemented by the host to react to card focus; count is getItemCount at the time of the
     * event.
     */
    public interface OnItemFocus {
        void onItemFocusListener(View view, boolean isFocus, int position, int count);
    }

    public interface OnItemClick {
        void onItemClickListener(PointExchangeBean pointExchangeBean);
    }
}
