/*
 * Renders a list of ExpenseModel entries as item_expense rows, reusing recycled row views through
 * a holder kept in each view's tag. Exactly one row, chosen through setTextColor, draws all four
 * text fields in the colortext color, and every other row uses text_bf.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.ExpenseModel;

public class ExpenseAdapter extends BaseAdapter {

    private List<ExpenseModel> list;
    private Context mContext;
    /**
     * The highlighted row index; as an int field it starts at 0, so the first row is highlighted
     * until setTextColor chooses another.
     */
    private int selectedPosition;

    public ExpenseAdapter(Context context, List<ExpenseModel> list) {
        this.list = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return list.size();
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
        View view;
        // With no recycled view, the row is inflated and its four text views are cached in a
        // holder stored as the view's tag, so a later reuse skips the findViewById lookups.
        if (convertView == null) {
            holer = new HistoryHoler();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_expense, parent, false);
            holer.time = (TextView) view.findViewById(R.id.tv_time);
            holer.name = (TextView) view.findViewById(R.id.tv_name);
            holer.price = (TextView) view.findViewById(R.id.tv_price);
            holer.type = (TextView) view.findViewById(R.id.expense_tv_type);
            view.setTag(holer);
        } else {
            view = convertView;
            holer = (HistoryHoler) convertView.getTag();
        }
        // Colors are set on every bind, not only for the selected row, because a recycled view can
        // still carry the highlight color of the row it showed before.
        if (selectedPosition == position) {
            holer.time.setTextColor(mContext.getResources().getColor(R.color.colortext));
            holer.name.setTextColor(mContext.getResources().getColor(R.color.colortext));
            holer.price.setTextColor(mContext.getResources().getColor(R.color.colortext));
            holer.type.setTextColor(mContext.getResources().getColor(R.color.colortext));
        }else{
            holer.time.setTextColor(mContext.getResources().getColor(R.color.text_bf));
            holer.name.setTextColor(mContext.getResources().getColor(R.color.text_bf));
            holer.price.setTextColor(mContext.getResources().getColor(R.color.text_bf));
            holer.type.setTextColor(mContext.getResources().getColor(R.color.text_bf));
        }

        // Every dash in the stored time becomes a dot, so a value shaped like a-b-c is shown as
        // a.b.c.
        String time = list.get(position).getTime().replace("-", ".");
        holer.time.setText(time);
        holer.type.setText(list.get(position).getOrderName());
        holer.name.setText(list.get(position).getName());
        holer.price.setText(list.get(position).getPrice());
        return view;
    }

    /**
     * Records the new highlighted row and redraws all rows, so the old row loses its color and the
     * new one gains it.
     */
    public void setTextColor(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    class HistoryHoler {
        TextView time, name, type, price;
    }
}
