/*
 * Feeds expense records to a ListView, showing time, name, price and order name for each, and
 * highlights the row at selectedPosition. Rows are reused through convertView, with their views
 * cached in a holder stored as the view's tag. setSelectedPosition moves the highlight and redraws
 * the list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.ExpenseModel;

/**
 * 消费记录
 */
public class ExpenseAdapter extends BaseAdapter {

    private List<ExpenseModel> expenses;
    private Context context;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition; //选中的

    public ExpenseAdapter(Context context, List<ExpenseModel> expenses) {
        this.expenses = expenses;
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through getItem or getItemId; getView reads the list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ExpenseViewHolder holder;
        // Inflates and caches the child views only for a new row; a reused row takes its holder
        // from the tag.
        if (convertView == null) {
            holder = new ExpenseViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expense, parent, false);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            holder.typeText = (TextView) convertView.findViewById(R.id.expense_tv_type);
            convertView.setTag(holder);
        } else {
            holder = (ExpenseViewHolder) convertView.getTag();
        }

        //设置字体颜色
        if (selectedPosition == position) {
            holder.timeText.setTextColor(context.getResources().getColor(R.color.colortext));
        } else {
            holder.timeText.setTextColor(context.getResources().getColor(R.color.text_bf));
        }
        holder.nameText.setTextColor(context.getResources().getColor(selectedPosition == position ? R.color.colortext : R.color.text_bf));
        holder.priceText.setTextColor(context.getResources().getColor(selectedPosition == position ? R.color.colortext : R.color.text_bf));
        holder.typeText.setTextColor(context.getResources().getColor(selectedPosition == position ? R.color.colortext : R.color.text_bf));

        // Replaces every dash with a dot, so "12-31" is shown as "12.31".
        String time = expenses.get(position).getTime().replace("-", ".");
        holder.timeText.setText(time);
        holder.typeText.setText(expenses.get(position).getOrderName());
        holder.nameText.setText(expenses.get(position).getName());
        holder.priceText.setText(expenses.get(position).getPrice());


        return convertView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws so that both the old and the new selected rows are recoloured.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return expenses.size();
    }

    class ExpenseViewHolder {
        private TextView timeText;
        private TextView nameText;
        private TextView priceText;
        private TextView typeText;
    }
}
