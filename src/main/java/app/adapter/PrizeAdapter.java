/*
 * Lists prize records, each with its lottery time, prize name and a receive button. The button's
 * image follows the record's isDraw flag, and only a record with any flag other than 1 gets a
 * click handler. That handler passes the prize type and winning code to the optional
 * PrizeListener. Focus scales every row's button up slightly, whatever its state.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.util.ViewAnimator;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.PrizeModel;

public class PrizeAdapter extends RecyclerView.Adapter<PrizeAdapter.PrizeViewHolder> {

    public final Context context;

    /**
     * Held by reference and must be non-null; changes made to it appear only after the caller
     * notifies the adapter.
     */
    public final List<PrizeModel> prizes;

    public PrizeListener listener;

    public PrizeAdapter(Context context, List<PrizeModel> prizes) {
        this.context = context;
        this.prizes = prizes;
    }

    public void setListener(PrizeListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is set; otherwise forwards the prize type and winning code of
     * the record bound to the clicked row.
     */
    private void onReceiveClicked(PrizeModel mPrizeModel, View v) {
        if(listener != null) {
            listener.onPrizeReceived(mPrizeModel.getPrizeType(),mPrizeModel.getWinningCode());
        }
    }

    @Override
    public PrizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View prize = LayoutInflater.from(context).inflate(R.layout.item_prize, parent, false);
        return new PrizeViewHolder(prize);
    }

    @Override
    public void onBindViewHolder(PrizeViewHolder holder, int position) {
        PrizeModel mPrizeModel = prizes.get(position);
        PrizeViewHolder.getTimeView(holder).setText(mPrizeModel.getLotteryTime());
        PrizeViewHolder.getNameView(holder).setText(mPrizeModel.getPrizeName());
        //isDraw判断是否已领取,1已领取，0未领取
        if (mPrizeModel.isDraw() == 1) {
            // A received prize shows the received image and has its click handler cleared.
            PrizeViewHolder.getReceiveButton(holder).setBackgroundResource(R.drawable.ic_received);
            PrizeViewHolder.getReceiveButton(holder).setOnClickListener(null);
        } else {
            PrizeViewHolder.getReceiveButton(holder).setBackgroundResource(R.drawable.ic_receive);
        // The click listener is attached only in the not-received branch; a received prize's
        // recycled button loses it.
        PrizeViewHolder.getReceiveButton(holder).setOnClickListener(v -> onReceiveClicked(mPrizeModel, v));
        }
        // Gaining focus grows the button to 105% and losing it returns the button to 100%.
        PrizeViewHolder.getReceiveButton(holder).setOnFocusChangeListener(((v, hasFocus) ->
                ViewAnimator.scaleView(v, hasFocus ? 1.05f : 1f)));
    }

    @Override
    public int getItemCount() {
        return prizes.size() == 0 ? 0 : prizes.size();
    }

    /**
     * Static nested holder that looks up the three row views once, when the row is inflated.
     */
    public static class PrizeViewHolder extends RecyclerView.ViewHolder {

        public final TextView timeView;
        public final TextView nameView;
        public final Button receiveButton;

        public PrizeViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_prize_time);
            nameView = (TextView) itemView.findViewById(R.id.tv_prize_name);
            receiveButton = (Button) itemView.findViewById(R.id.btn_receive);
        }

        /**
         * The static accessors take the holder explicitly and are the only way onBindViewHolder
         * reaches the views.
         */
        public static TextView getTimeView(PrizeViewHolder mPrizeViewHolder) {
            return mPrizeViewHolder.timeView;
        }

        public static TextView getNameView(PrizeViewHolder mPrizeViewHolder) {
            return mPrizeViewHolder.nameView;
        }

        public static Button getReceiveButton(PrizeViewHolder mPrizeViewHolder) {
            return mPrizeViewHolder.receiveButton;
        }
    }

    /**
     * Receives the prize type and the winning code of the clicked prize.
     */
    public interface PrizeListener {
       void onPrizeReceived(int prizeType,String winningCode);
    }
}
