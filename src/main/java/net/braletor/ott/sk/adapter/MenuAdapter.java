/*
 * Drives a category list that highlights one item, using a focused background while the list has
 * focus and a selected background after focus leaves it. setData supplies the labels.
 * setNaviFocused or setNaviSelectUnfocused then set the mode and the highlighted index and redraw
 * every row.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.CategoryType;
import net.braletor.ott.sk.tools.StringUtils;

public class MenuAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CategoryType.ListBean> labelList;
    /**
     * Position of the one highlighted row, read by getView in both modes.
     */
    private int index = 0;
    private static final int FOCUSED = 1;
    private static final int SELECTED = 2;
    /**
     * FOCUSED or SELECTED; picks which background the highlighted row gets.
     */
    private int MODE = FOCUSED;

    public class MenuViewHolder {
        public LinearLayout ll_Layout;
        public TextView label_title;
        public RelativeLayout rl_bg;
    }

    public MenuAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // labelList is null until setData runs, so the list must not ask for a count before then;
        // for any list that has been set, this returns its size.
        return labelList.size() == 0 ? 0 : labelList.size();
    }

    @Override
    public Object getItem(int postion) {
        return labelList == null ? null : labelList.get(postion);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MenuViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.pro_menu_item, parent, false);
            holder = new MenuViewHolder();
            holder.label_title = (TextView) view.findViewById(R.id.tv_menu_title);
            holder.ll_Layout = (LinearLayout) view.findViewById(R.id.rl_layout);
            holder.rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
            view.setTag(holder);
        } else {
            holder = (MenuViewHolder) view.getTag();
        }

        String title = labelList.get(position).getName();
        // Only a non-empty title is written into the label.
        if (!StringUtils.isEmpty(title)) {
            holder.label_title.setText(title);
        }

        switch (MODE) {
            case FOCUSED:
                if (index == position) {
                    holder.label_title.setTextColor(Color.WHITE);
                    holder.rl_bg.setBackgroundResource(R.drawable.category_left_focused);
                } else {
                    holder.label_title.setTextColor(context.getResources().getColor(R.color.text_BFBFBD));
                    holder.rl_bg.setBackgroundResource(R.color.transparent);
                }
                break;
            // In this mode only the background of non-highlighted rows is reset; their text color
            // stays as the last bind left it.
            case SELECTED:
                if (index == position) {
                    holder.label_title.setTextColor(Color.WHITE);
                    holder.rl_bg.setBackgroundResource(R.drawable.category_left_selected);
                } else {
                    holder.rl_bg.setBackgroundResource(R.color.transparent);
                }
                break;
        }

        return view;
    }

    /**
     set data
     */
    public void setData(List<CategoryType.ListBean> labelList) {
        // Does not redraw; the new labels show after one of the setNavi methods or another
        // notifyDataSetChanged.
        this.labelList = labelList;
    }

    /**
     设置导航失去焦点，列表焦点选中的 item 效果刷新
     */
    public void setNaviSelectUnfocused(int position) {
        // Mode and index are both set before the redraw because getView reads them for every row.
        MODE = SELECTED;
        this.index = position;
        this.notifyDataSetChanged();
    }

    /**
     设置导航焦点变化，改变选中的 item 效果刷新
     */
    public void setNaviFocused(int position) {
        MODE = FOCUSED;
        this.index = position;
        this.notifyDataSetChanged();
    }
}
