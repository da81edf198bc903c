/*
 * Fills a BaseAdapter with point history rows, each showing an entry name, a signed point amount
 * and a time. One selectedPosition is highlighted with a different text color and a scrolling
 * marquee on the name. setSelectedPosition changes that row and redraws the list. Rows reuse
 * inflated views through a DetailViewHolder stored as the view's tag.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.PointDetailBean;
import net.braletor.ott.sk.view.AlwaysMarqueeTextView;

public class PointDetailAdapter extends BaseAdapter
{
    public List<PointDetailBean.IntegralDetailModelBean>  details;
    public Context                                        context;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
     */
    public int                                            selectedPosition;

    public PointDetailAdapter(Context context, List<PointDetailBean.IntegralDetailModelBean> details) {
        this.details=details;
        this.context=context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder;
        // A fresh view is inflated and its children are looked up once. A recycled view brings its
        // holder back from the tag.
        if(convertView==null)
        {
            holder=new DetailViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_point_detail, parent, false);
            holder.contentView=(AlwaysMarqueeTextView) convertView.findViewById(R.id.item_detail_tv_content);
            holder.addView=(TextView) convertView.findViewById(R.id.item_detail_tv_add);
            holder.timeView=(TextView) convertView.findViewById(R.id.item_detail_tv_time);
            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }
        // Colors and ellipsize are set in both branches on every call, because a recycled view may
        // still carry the other row's state.
        if(selectedPosition==position)
        {
            holder.contentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.contentView.setTextColor(context.getResources ().getColor (R.color.colortext));
        }
        else
        {
            holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
            holder.contentView.setTextColor(context.getResources ().getColor (R.color.text_bf));
        }
        holder.addView.setTextColor(context.getResources ().getColor (selectedPosition==position?R.color.colortext:R.color.text_bf));
        holder.timeView.setTextColor(context.getResources ().getColor (selectedPosition==position?R.color.colortext:R.color.text_bf));

        String name = details.get(position).getIntegralName();
        String point = details.get(position).getIntegral()+"";
        String time=details.get(position).getCreateTimeNew();
        // Hyphens in the time become dots, so "a-b-c" becomes "a.b.c". An empty or null time skips
        // the update, and the view keeps any text it already had.
        if(!TextUtils.isEmpty(time))
        {
            holder.timeView.setText(time.replace("-","."));
        }
        if(!TextUtils.isEmpty(name))
        {
            holder.contentView.setText(name);
        }
        if(!TextUtils.isEmpty(point))
        {
            // A distance of 0 adds a plus sign and 1 adds a minus sign, so 20 shows as +20 or -20.
            // Any other value leaves the amount text unchanged.
            if(details.get(position).getDistance() == 0)
            {
                holder.addView.setText(String.format("+%s", point));
            }
            else if(details.get(position).getDistance() == 1)
            {
                holder.addView.setText(String.format("-%s", point));
            }
        }
        return convertView;
    }

    public class DetailViewHolder
    {
        public AlwaysMarqueeTextView contentView;
        public TextView addView;
        public TextView timeView;
    }
}
