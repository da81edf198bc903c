/*
 * Shows a grid with one entry per item in the given list, each labelled "4K伴侣" plus a 1-based
 * number; only the list's size is kept, not its entries.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.USBMolder;

public class GVPathAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int size;
    /**
     * Holder is a field rather than a local, so it holds whichever row getView handled last.
     */
    ViewHolder holder = null;

    public GVPathAdapter(Context context, List<USBMolder> gardenList) {
        this.inflater = LayoutInflater.from(context);
        // The size is read once, so later changes to gardenList do not change the item count.
        this.size = gardenList.size();


    }

    @Override
    public int getCount() {
        return size <= 0 ? 0 : size;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gv_path_item, parent, false);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv_sd_name);
            holder.rl = (LinearLayout) convertView.findViewById(R.id.ll_path_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position 0 shows "4K伴侣1".
        holder.tv.setText("4K伴侣" + (position + 1));


        return convertView;
    }

    public class ViewHolder {
        TextView tv;
        LinearLayout rl;
    }

}
