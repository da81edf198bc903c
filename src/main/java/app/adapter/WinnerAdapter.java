/*
 * Shows lottery winners as an endlessly repeating list. getItemCount reports Integer.MAX_VALUE,
 * and onBindViewHolder maps each position onto the winners list by modulo, so the same entries
 * cycle. All four text views take the color string given to the constructor, which is parsed again
 * on every bind.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.WinnerModel;

public class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.WinnerViewHolder> {

    private final Context context;
    private final List<WinnerModel> winners;
    private String color;

    public WinnerAdapter(Context context, List<WinnerModel> winners, String color) {
        this.context = context;
        this.winners = winners;
        this.color = color;
    }

    @Override
    public int getItemCount() {
        // Reported as effectively endless so the list can keep scrolling, while the real entries
        // repeat through the modulo in onBindViewHolder.
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(WinnerViewHolder holder, int position) {
        // With a null or empty list the holder is left exactly as it was inflated.
        if (winners == null) {
            return;
        }
        if (winners.isEmpty()) {
            return;
        }
        // For example, with 3 winners, position 7 shows 7 % 3 = 1, the second winner.
        WinnerModel model = winners.get(position % winners.size());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // color must be a form it accepts, such as "#RRGGBB".
        holder.desc.setTextColor(Color.parseColor(color));
        holder.obtain.setTextColor(Color.parseColor(color));
        holder.prizeName.setTextColor(Color.parseColor(color));
        holder.userName.setTextColor(Color.parseColor(color));
        holder.desc.setText("恭喜用户 ");
        holder.obtain.setText("获得 ");

        // User ids longer than 8 characters are cut to their first 8; shorter ids are shown whole.
        if (model.getUserId().length() > 8) {
            holder.userName.setText(model.getUserId().substring(0, 8));
        } else {
            holder.userName.setText(model.getUserId());
        }
        holder.prizeName.setText(model.getPrizeName());
    }

    @Override
    public WinnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lottery, parent, false);
        return new WinnerViewHolder(view);
    }

    public static class WinnerViewHolder extends RecyclerView.ViewHolder {

        private TextView desc;
        private TextView obtain;
        private TextView userName;
        private TextView prizeName;

        public WinnerViewHolder(View itemView) {
            super(itemView);
            desc = itemView.findViewById(R.id.tv_desc);
            obtain = itemView.findViewById(R.id.tv_obtain);
            userName = itemView.findViewById(R.id.tv_user_name);
            prizeName = itemView.findViewById(R.id.tv_prize_name);
        }
    }
}
