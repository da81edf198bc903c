/*
 * Shows a row of range tabs, each covering 20 episodes and labeled like "21 - 40". setLastRange
 * supplies the tab count and the size of a shorter last tab. setSelectedPosition marks one tab
 * with a border and redraws. A focused tab switches to a focus border with white text, records
 * focusPosition and notifies the focus listener. Clicks go to an optional click listener.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.braletor.ott.sk.R;

public class TelevisionRangeAdapter extends RecyclerView.Adapter<TelevisionRangeAdapter.ViewHolder> {

    /**
     * Starts at 0, so the first tab is drawn as selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    private Context context;
    private int focusPosition = 0;
    private int size;
    /**
     * remainder is the episode count of the last tab and length is the number of tabs. Both come
     * from setLastRange, which does not redraw.
     */
    private int remainder;
    private int length;
    private onRecycleViewItemClickListener mOnrecycleViewItemClickListener = null;
    private onItemFocusChangeListener mOnItemFocusChangeListener;
    public TelevisionRangeAdapter(Context context, int size) {
        this.context = context;
        this.size = size;
    }

    public interface onRecycleViewItemClickListener{
        void onItemClick(View itemView, int position);
    }

    public interface onItemFocusChangeListener{
        void onItemFocus(View itemView, int position,Boolean flag);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_range_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The item view's tag holds the tab index.
        holder.itemView.setTag(position);
        // The last tab ends early when remainder is non-zero. For example, length 3 and remainder
        // 7 give position 2 the label "41 - 47" (60 - 13); a remainder of 0 gives "41 - 60".
        if (length - 1 == position) {
            if (remainder !=0){
                holder.tv_range_num.setText(position * 20 + 1 + " - " + ((position + 1) * 20 - (20 - remainder)));
            }else{
                holder.tv_range_num.setText(position * 20 + 1 + " - " + (position + 1) * 20);
            }
        } else {
            holder.tv_range_num.setText(position * 20 + 1 + " - " + (position + 1) * 20);
        }

        // The selected tab is highlighted; other tabs get the unfocused style.
        if (selectedPosition == position) {
            // Both branches use text_C9, so the selected tab differs only by its choose_border_new
            // background.
            holder.tv_range_num.setTextColor(context.getResources().getColor(R.color.text_C9));
            holder.rl_bg.setBackgroundResource(R.drawable.choose_border_new);
        } else {
            holder.tv_range_num.setTextColor(context.getResources().getColor(R.color.text_C9));
            holder.rl_bg.setBackgroundResource(R.color.transparent);
        }

        holder.rl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnrecycleViewItemClickListener != null) {
                    mOnrecycleViewItemClickListener.onItemClick(v, position);
                }
            }
        });

        holder.rl_bg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While focused, the focus border replaces any selection border. On focus loss the
                // background turns transparent even for the selected tab, until the next rebind
                // redraws the selection.
                if (hasFocus) {
                    focusPosition = position;
                    if (mOnItemFocusChangeListener != null) {
                        mOnItemFocusChangeListener.onItemFocus(v, position,true);
                    }
                    holder.rl_bg.setBackgroundResource(R.drawable.choose_focus_border);
                    holder.tv_range_num.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    holder.rl_bg.setBackgroundResource(R.color.transparent);
                    holder.tv_range_num.setTextColor(context.getResources().getColor(R.color.text_C9));
                }
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public final TextView tv_range_num;
        public final RelativeLayout rl_bg;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_range_num = (TextView) itemView.findViewById(R.id.tv_range_num);
            rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
        }
    }

    public void setOnItemClickListener(onRecycleViewItemClickListener listener){
        this.mOnrecycleViewItemClickListener=listener;
    }

    public void setOnItemFocusChangeListener(onItemFocusChangeListener listener){
        this.mOnItemFocusChangeListener=listener;
    }

    public void setLastRange(int length, int remainder) {
        this.length = length;
        this.remainder = remainder;
    }

    /**
     * Despite the parameter name, this sets the selected tab, not the focus position, and rebinds
     * every tab.
     */
    public void setSelectedPosition(int focusPosition) {
        this.selectedPosition = focusPosition;
        notifyDataSetChanged();
    }
}
