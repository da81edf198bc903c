/*
 * Shows range titles for a ListView-style widget, each covering 15 programs and labeled like "16 -
 * 30". A shorter last range comes from setLastRange. Title text color follows focusPos and
 * background follows bgPosition; their setters redraw. Row views are reused through a holder kept
 * in the view's tag.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.braletor.ott.sk.R;

/**
 * Programs分段
 */
public class TitleAdapter extends BaseAdapter {

    private Context context;
    private int size;
    /**
     * lastYushu is the program count of the last range and length is the number of ranges. Both
     * are set by setLastRange, which does not redraw.
     */
    private int lastYushu;
    private int length;
    private int bgPosition;
    private int focusPos;

    public TitleAdapter(Context context, int size) {
        this.context = context;
        this.size = size;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int i) {
        // The item is just its own position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        TitleViewHolder holder = null;
        // A new row gets its child views looked up once and cached in a tag holder; reused rows
        // read the holder back.
        if (convertView == null) {
            holder = new TitleViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rv_range_item, viewGroup, false);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_range_num);
            holder.title_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            convertView.setTag(holder);
        } else {
            holder = (TitleViewHolder) convertView.getTag();
        }

        // Example: with length 4 and lastYushu 5, position 3 shows "46 - 50" (60 - 10); with
        // lastYushu 0 it shows "46 - 60".
        if (length - 1 == position) {


            if (lastYushu !=0){
                holder.tv_num.setText(position * 15 + 1 + " - " + ((position + 1) * 15 - (15 - lastYushu)));
            }else{
                holder.tv_num.setText(position * 15 + 1 + " - " + (position + 1) * 15);
            }
        } else {
            holder.tv_num.setText(position * 15 + 1 + " - " + (position + 1) * 15);
        }

        // Text color and background are tracked separately. Both indexes start at 0, so the first
        // title starts with both highlights.
        if (focusPos == position) {
            holder.tv_num.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.tv_num.setTextColor(context.getResources().getColor(R.color.text_bf));
        }

        if (bgPosition == position) {
            holder.title_bg.setBackgroundResource(R.drawable.range_focus_pic);
        } else {
            holder.title_bg.setBackgroundResource(R.drawable.range_pic);

        }
        return convertView;
    }


    public class TitleViewHolder {
        public TextView tv_num;
        public RelativeLayout title_bg;

    }

    /**
     * Moves the highlighted background to the given title and redraws the list.
     */
    public void setTitleBG(int position) {

        bgPosition = position;
        notifyDataSetChanged();
    }

    public void setFocusPosition(int focusPos) {
        this.focusPos = focusPos;
        notifyDataSetChanged();
    }

    public void setLastRange(int length, int lastNum) {
        this.lastYushu = lastNum;
        this.length = length;
    }


}
