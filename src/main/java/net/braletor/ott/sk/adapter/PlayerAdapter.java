/*
 * Shows the in-player episode picker as a RecyclerView with one item per program. Each label
 * depends on the exhibition type: type 2 uses the program's varietyime or "第n期", type 3 puts the
 * release year before a two-digit issue number, and other types read "第n集". The item at current
 * always shows the focused layout with an animated marker, and focus changes recolor the text and
 * swap the marker GIF. Clicks and focus gains are passed, with the position, to listeners set from
 * outside.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.SimpleDetailNew;

public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.ViewHolder> {
    private Context context;
    private SimpleDetailNew datas;
    /**
     * Index of the item marked as current; setCurrent changes it without redrawing, so callers
     * must refresh the list for the mark to move.
     */
    private int current;
    /**
     * Position of the item that last gained focus.
     */
    private int focusPosition;

    public PlayerAdapter(Context context, SimpleDetailNew datas, int current) {
        this.context = context;
        this.datas = datas;
        this.current = current;
    }

    /**
     * Both text views carry the same label; the focused one sits in ll_focused_layout, and binding
     * shows either that layout or the unfocused view, not both.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        private final TextView tv_series_number_unfocused;
        private final TextView tv_series_number_focused;
        private final LinearLayout ll_focused_layout;
        private final  RelativeLayout rl_root;
        private final  ImageView iv_drawable_top;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_series_number_unfocused = (TextView) itemView.findViewById(R.id.tv_series_number_unfocused);
            tv_series_number_focused = (TextView) itemView.findViewById(R.id.tv_series_number_focused);
            ll_focused_layout = (LinearLayout) itemView.findViewById(R.id.ll_focused_layout);
            rl_root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            iv_drawable_top = (ImageView) itemView.findViewById(R.id.iv_drawable_top);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_player_choose_number, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Exhibition type 2 uses the varietyime label when it is non-empty; otherwise position 0
        // reads "第1期".
        if(2==datas.getExhibitionType()){ //综艺
            if (!TextUtils.isEmpty(datas.getPrograms().get(position).getVarietyime())){
                holder.tv_series_number_unfocused.setText(datas.getPrograms().get(position).getVarietyime());
                holder.tv_series_number_focused.setText(datas.getPrograms().get(position).getVarietyime());
            }else {
                holder.tv_series_number_unfocused.setText("第"+(position+1)+"期");
                holder.tv_series_number_focused.setText("第"+(position+1)+"期");
            }
        }
        else if(3==datas.getExhibitionType()){ // 年份
        String s;
        // Pads issue numbers below 10 to two digits: position 4 gives "05", position 11 gives
        // "12".
        if((position+1)<10){
            s="0"+ (position+1);
        }else {
            s=""+ (position+1);
        }
        // Takes at most the first four characters of releaseYear, so a shorter value is used whole
        // and substring cannot overrun; a null year leaves only the issue part, such as "第05期".
        holder.tv_series_number_unfocused.setText((datas.getReleaseYear() == null ? "" : datas.getReleaseYear().substring(0, Math.min(4, datas.getReleaseYear().length())))+"第"+s+"期");
        holder.tv_series_number_focused.setText((datas.getReleaseYear() == null ? "" : datas.getReleaseYear().substring(0, Math.min(4, datas.getReleaseYear().length())))+"第"+s+"期");
        }else{
            holder.tv_series_number_unfocused.setText("第"+(position+1)+"集");
            holder.tv_series_number_focused.setText("第"+(position+1)+"集");
        }
        // The click listener captures the bound position and does nothing until
        // setOnItemClickListener provides a listener.
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnrecycleViewItemClickListener != null) {
                    mOnrecycleViewItemClickListener.onItemClick(v,position);
                }

            }
        });



        // The current item shows the focused layout and loads the focus GIF even when it lacks
        // focus; every other item shows the plain label.
        if (current == position) {
            Glide.with(context).load(R.drawable.player_choose_number_drawable_top_focus).asGif().into(holder.iv_drawable_top);
            holder.tv_series_number_unfocused.setVisibility(View.INVISIBLE);
            holder.ll_focused_layout.setVisibility(View.VISIBLE);
        }else {
            holder.tv_series_number_unfocused.setVisibility(View.VISIBLE);
            holder.ll_focused_layout.setVisibility(View.INVISIBLE);
        }

        holder.rl_root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusPosition = position;
                    if (mOnItemFocusChangeListener != null) {
                        mOnItemFocusChangeListener.onItemFocus(v, position);
                    }

                    // Repeats the bind-time layout choice, so a refocused current item gets the
                    // focus GIF again after losing it.
                    if (current == position) {
                        Glide.with(context).load(R.drawable.player_choose_number_drawable_top_focus).asGif().into(holder.iv_drawable_top);
                        holder.tv_series_number_unfocused.setVisibility(View.INVISIBLE);
                        holder.ll_focused_layout.setVisibility(View.VISIBLE);
                    }else {
                        holder.tv_series_number_unfocused.setVisibility(View.VISIBLE);
                        holder.ll_focused_layout.setVisibility(View.INVISIBLE);
                    }


                    // A focused item's text turns white in both views, whether or not it is the
                    // current item.
                    holder.tv_series_number_unfocused.setTextColor(context.getResources().getColor(R.color.white));
                    holder.tv_series_number_focused.setTextColor(context.getResources().getColor(R.color.white));

                } else {
                    holder.tv_series_number_unfocused.setTextColor(context.getResources().getColor(R.color.text_bf));
                    holder.tv_series_number_focused.setTextColor(context.getResources().getColor(R.color.text_bf));

                    // On losing focus the current item keeps the focused layout but swaps to the
                    // unfocus GIF.
                    if (current == position) {
                        Glide.with(context).load(R.drawable.player_choose_number_drawable_top_unfocus).asGif().into(holder.iv_drawable_top);
                    }
                }
            }
        });

    }

    private onRecycleViewItemClickListener mOnrecycleViewItemClickListener=null;
    private onItemFocusChangeListener mOnItemFocusChangeListener;

    public interface onRecycleViewItemClickListener{
        void onItemClick(View view, int position);
    }

    public interface onItemFocusChangeListener{
        void onItemFocus(View view, int position);
    }

    @Override
    public int getItemCount() {
        // One item per program; the list is read from datas on each call.
        return datas.getPrograms().size();
    }

    public void setOnItemClickListener(onRecycleViewItemClickListener listener){
        this.mOnrecycleViewItemClickListener=listener;
    }

    public void setOnFocusChangeListener(onItemFocusChangeListener listener) {
        this.mOnItemFocusChangeListener = listener;
    }


    public void setCurrent (int current){
        this.current = current;
    }

}
