/*
 * Backs a RecyclerView of point-exchange gifts. Each row shows the gift name, its cost followed by
 * a fixed points suffix, and a background chosen by gift type. Clicks and focus changes on a row's
 * root layout go to listeners set after construction through setClickListener and
 * setFocusListener. Both are called directly, so each must be set before rows can be clicked or
 * focused. A focused row also lifts its background layout through ViewAnimator and drops it back
 * when focus leaves.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ViewAnimator;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.PointExchangeBean;

public class ExchangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<PointExchangeBean>                      gifts;
    public Context                                      context;
    public ExchangeClickListener                        clickListener;
    public ExchangeFocusListener                        focusListener;

    /**
     * The list is raw-typed. Its elements must be PointExchangeBean, since both binding and the
     * click path read them as that type.
     */
    public ExchangeAdapter(Context context, List gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    public void setClickListener(ExchangeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFocusListener(ExchangeFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public int getItemCount() {
        // The gift list must not be null; an empty list gives zero rows.
        return gifts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_exchange_item, parent, false);
        return new ExchangeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        ExchangeViewHolder holder = (ExchangeViewHolder) holder1;
             ExchangeViewHolder.getNameView(holder).setText(gifts.get(position).getGiftName());
             ExchangeViewHolder.getNumView(holder).setText(gifts.get(position).getGiftCostPoint() + "积分");
        // Only the types coupon and ticket set a background. Any other type leaves the background
        // layout as it was.
        if ("coupon".equals(gifts.get(position).getGiftType())) {
             ExchangeViewHolder.getBgLayout(holder).setBackgroundResource(R.drawable.point_exchange_coupon_bg);
        } else if ("ticket".equals(gifts.get(position).getGiftType())) {
             ExchangeViewHolder.getBgLayout(holder).setBackgroundResource(R.drawable.point_exchange_ticket_bg);
        }

        // Both listeners capture the bind-time position, so each rebind replaces them with
        // listeners for the new position.
        ExchangeViewHolder.getRootLayout(holder).setOnFocusChangeListener((view, hasFocus) ->
                updateFocusState(position, holder, view, hasFocus));

        ExchangeViewHolder.getRootLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches the gift again through the static accessors at click time, so it reads
                // whatever object the list holds at that position then.
                ExchangeAdapter.getClickListener(ExchangeAdapter.this).onExchangeClick((PointExchangeBean) ExchangeAdapter.getGifts(ExchangeAdapter.this).get(position));
            }
        });
    }

    public interface ExchangeClickListener {

        public void onExchangeClick(PointExchangeBean gift);
    }

    public interface ExchangeFocusListener
    {
        void onFocusChange(View v, boolean hasFocus, int position, int totalNum);
    }

    public static List getGifts(ExchangeAdapter adapter){
        return adapter.gifts;
    }

    public static ExchangeClickListener getClickListener(ExchangeAdapter adapter){
        return adapter.clickListener;
    }

    public class ExchangeViewHolder extends RecyclerView.ViewHolder
    {
        public TextView nameView;
        public TextView numView;
        public RelativeLayout bgLayout;
        public RelativeLayout rootLayout;

        public static TextView getNameView(ExchangeViewHolder exchangeViewHolder){
            return exchangeViewHolder.nameView;
        }

        public static TextView getNumView(ExchangeViewHolder exchangeViewHolder){
            return exchangeViewHolder.numView;
        }

        public static RelativeLayout getBgLayout(ExchangeViewHolder exchangeViewHolder){
            return exchangeViewHolder.bgLayout;
        }

        public static RelativeLayout getRootLayout(ExchangeViewHolder exchangeViewHolder){
            return exchangeViewHolder.rootLayout;
        }

        public ExchangeViewHolder(View view){
            super(view);

            rootLayout = (RelativeLayout) view.findViewById(R.id.item_exchange_root_rl);
            bgLayout   = (RelativeLayout) view.findViewById(R.id.item_exchange_rl_bg);
            nameView   = (TextView)       view.findViewById(R.id.point_exchange_tv_name);
            numView    = (TextView)       view.findViewById(R.id.point_exchange_tv_num);
        }
    }

    /**
     * Reports the focus change with the row position and the current item count; the last of 8
     * rows reports position 7 and total 8. It then moves the background up by 15 on focus, or
     * resets its translation (also passing 15) when focus leaves.
     */
    private void updateFocusState(int position, ExchangeViewHolder holder, View view, boolean hasFocus) {

        focusListener.onFocusChange(view, hasFocus, position, getItemCount());
        RelativeLayout bgLayout = ExchangeViewHolder.getBgLayout(holder);
        if (hasFocus)
            ViewAnimator.moveUp(bgLayout, 15);
        else
            ViewAnimator.resetTranslationY(bgLayout, 15);
    }
}
