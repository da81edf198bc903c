/*
 * Feeds a paged episode grid from a DetailInfo's program list, showing `count` cells per page
 * where cell i stands for program i + mutiplyNum*15. Callers set the page size with
 * setGridViewCount and the page index with setMultiply. count starts at 0, so the grid stays empty
 * until the size is set. Text color marks the focused cell (focusPos) and a cell reset to normal
 * (qi_posiotn), and an icon shows on free programs.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.DetailInfo;
import net.braletor.ott.sk.tools.LogUtils;

public class ChooseNumberAdapter extends BaseAdapter {
    private Context context;
    private List<DetailInfo.ProgramsBean> mDatas;
    // 每页选集的数量
    private int count;
    // 集数倍数
    private int mutiplyNum = 0;  //第几个15页面
    Boolean isAuth;

    private DetailInfo data;
    protected static final String TAG = "ChooseNumberAdapter";

    public ChooseNumberAdapter(Context context, DetailInfo data) {
        this.context = context;
        this.mDatas = data.getPrograms();
        this.isAuth = data.isAuth;
        this.data = data;
    }

    /**
     * Cell index within the current page drawn in the accent color; -1 highlights none.
     */
    private int focusPos = -1;

    /**
     * Cell index forced back to the normal color even when it is focused; -1 means none.
     */
    private int qi_posiotn = -1;

    public void setData(DetailInfo datas) {
        this.data = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Number of cells on the current page, not the number of programs; 0 until
        // setGridViewCount runs.
        return count;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        NumberViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            holder = new NumberViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.rv_num_item, viewGroup, false);
            holder.tv = (TextView) view.findViewById(R.id.tv_item_num);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_free);

            holder.rv = (RelativeLayout) view.findViewById(R.id.rl_bg);
            view.setTag(holder);
        } else {
            holder = (NumberViewHolder) view.getTag();
        }

        // 当前的 位置+ 当前页面*15
        String soapPosition = "" + (i+1+mutiplyNum*15);

        // The shown number is page-relative: with mutiplyNum 2 and cell i 3, soapPosition is "36"
        // and program index 35 is read. Variety programs show their varietyime label instead,
        // falling back to the number when that label is the empty string.
        if ("综艺".equals(data.programType)){
            if ("".equals(mDatas.get(Integer.parseInt(soapPosition)-1).varietyime)){
                holder.tv.setText("第 " + soapPosition+" 集");
            }else{
             holder.tv.setText(mDatas.get(Integer.parseInt(soapPosition)-1).varietyime);
            }
        }else{
            holder.tv.setText("第 " + soapPosition+" 集");
        }

        Boolean isFree = mDatas.get(Integer.parseInt(soapPosition) - 1).isFree;
        if (focusPos == i) {
            holder.tv.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.tv.setTextColor(context.getResources().getColor(R.color.text_bf));
        }
        if (focusPos == 0 && i == 0) {
            holder.tv.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }
        // Runs after the focus checks, so a cell at qi_posiotn shows the normal color even when it
        // is also focusPos.
        if (qi_posiotn == i) {
            holder.tv.setTextColor(context.getResources().getColor(R.color.text_bf));
        }

        if (isFree){
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        return view;
    }

    public class NumberViewHolder{
        public TextView tv;
        public ImageView imageView;
        public RelativeLayout rv;
    }

    /**
     * count must not exceed the programs left after mutiplyNum*15, or getView reads past the list
     * and throws IndexOutOfBoundsException.
     */
    public void setGridViewCount(int count) {
        this.count = count;
    }

    /**
     * Does not refresh the grid; the new offset shows on the next redraw, such as the one
     * setFocusPosition triggers.
     */
    public void setMultiply(int multiplyNum) {
        this.mutiplyNum = multiplyNum;
    }

    public void setFocusPosition(int focusPos) {
        this.focusPos = focusPos;
        LogUtils.d("ChooseNumberActivity", " 集数 焦点的focusPos==" + focusPos);
        notifyDataSetChanged();
    }

    public void setNormalText(int positon) {
        this.qi_posiotn = positon;
        notifyDataSetChanged();
    }
}
