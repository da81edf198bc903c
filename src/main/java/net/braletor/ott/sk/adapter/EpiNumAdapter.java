/*
 * Labels a grid of episode buttons "第n集", 15 per page or lastSize on the final page, numbering
 * from startPosition; callers set the page start and the last-page flag before the list redraws.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import net.braletor.ott.sk.R;

public class EpiNumAdapter extends BaseAdapter {
    private boolean isLastPage = false;
    private int lastSize;
    private int page;
    private int startPosition;

    public EpiNumAdapter(Context context ,int pageSize , int lastPageSize){
   mcontext = context;
   this.page = pageSize;
   this.lastSize = lastPageSize;
    }
    /**
     * Offset added to each position: with startPosition 16, position 0 reads "第16集".
     */
    public  void setStartPosition(int postion){
        startPosition = postion;
    }
    private Context mcontext;

    public  void isLastPage(boolean last){
        isLastPage = last;
    }
    @Override
    public int getCount() {
        // Returns lastSize once isLastPage(true) has been called, and a fixed 15 otherwise.
        return isLastPage?lastSize:15;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder{
        public Button bt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if (null == view){
            // Inflated with no parent, so layout params on the item's XML root are not applied.
            view = View.inflate(mcontext , R.layout.layout_number_tiem , null);
            holder = new ViewHolder();
            holder.bt = (Button) view.findViewById(R.id.bt_num);

            view.setTag(holder);

        }else{
           holder = (ViewHolder) view.getTag();
        }
        int curPosition = position + startPosition;
        holder.bt.setText("第" + curPosition +"集");
        return view;
    }
}
