/*
 * Binds a list of points-history entries to rows of a BaseAdapter list, and reuses each row
 * through a holder stored in the view's tag. One row at a time gets the highlight colour and a
 * scrolling name, and setTextColor moves that highlight and redraws the list. Each row shows the
 * entry's name, its creation time with dashes turned into dots, and its points amount with a sign
 * taken from the entry's getDistance value.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.PointDetailBean;
import net.braletor.ott.sk.utils.StringUtils;
import net.braletor.ott.sk.view.AlwaysMarqueeTextView;

public class PointDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<PointDetailBean.IntegralDetailModelBean> mPointDetailBeans;
    /**
     * Index of the highlighted row. As an int field it starts at 0, so the first row is
     * highlighted until setTextColor is called.
     */
    private int selectedPosition;

    public PointDetailAdapter(Context context, List<PointDetailBean.IntegralDetailModelBean> pointDetailBeans) {
        super();
        this.mPointDetailBeans = pointDetailBeans;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mPointDetailBeans.size();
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
        HistoryHoler holer;
        View inflate;
        // A new row is inflated and its three text views are cached in a holder set as the view's
        // tag, so reused rows skip the findViewById lookups.
        if (convertView == null) {
            holer = new HistoryHoler();
            inflate = LayoutInflater.from(mContext).inflate(R.layout.item_point_detail, parent, false);
            holer.name = inflate.findViewById(R.id.item_detail_tv_content);
            holer.point = inflate.findViewById(R.id.item_detail_tv_add);
            holer.date = inflate.findViewById(R.id.item_detail_tv_time);
            inflate.setTag(holer);
        } else {
            holer = (HistoryHoler) convertView.getTag();
            inflate = convertView;
        }
        // The highlighted row scrolls its name instead of cutting it with an ellipsis, and all
        // three texts change colour together.
        if (selectedPosition == position) {
            holer.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holer.name.setTextColor(mContext.getResources().getColor(R.color.colortext));
            holer.point.setTextColor(mContext.getResources().getColor(R.color.colortext));
            holer.date.setTextColor(mContext.getResources().getColor(R.color.colortext));
        } else {
            holer.name.setEllipsize(TextUtils.TruncateAt.END);
            holer.name.setTextColor(mContext.getResources().getColor(R.color.text_bf));
            holer.point.setTextColor(mContext.getResources().getColor(R.color.text_bf));
            holer.date.setTextColor(mContext.getResources().getColor(R.color.text_bf));
        }

        String mIntegralName = mPointDetailBeans.get(position).getIntegralName();
        String mIntegral = mPointDetailBeans.get(position).getIntegral() + "";
        String mCreateTime = mPointDetailBeans.get(position).getCreateTimeNew();

        if (!StringUtils.isEmpty(mCreateTime)) {
            holer.date.setText(mCreateTime.replace("-", "."));
        }
        if (!StringUtils.isEmpty(mIntegralName)) {
            holer.name.setText(mIntegralName);
        }
        if (!StringUtils.isEmpty(mIntegral)) {
            // getDistance picks the sign: 0 gives a gain and 1 a spend, so an integral of 20 shows
            // as +20 or -20. Any other value leaves the text as it is.
            if (0 == mPointDetailBeans.get(position).getDistance()) {
                holer.point.setText("+" + mIntegral);
            } else if (1 == mPointDetailBeans.get(position).getDistance()) {
                holer.point.setText("-" + mIntegral);
            }
        }

        return inflate;
    }

    /**
     * Despite its name, this records which row is highlighted and calls notifyDataSetChanged, so
     * getView repaints the visible rows with the new colours.
     */
    public void setTextColor(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    class HistoryHoler {
        AlwaysMarqueeTextView name;
        TextView point, date;
    }
}
