/*
 * Shows the category names as a row of focusable tabs and reports each tab's focus changes, with
 * the tab's position, to an optional OnItemFocusChangeListener. The tab at selectedPosition takes
 * focus when it is bound.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.interfaces.OnItemFocusChangeListener;
import net.braletor.ott.sk.model.CategoryType;

public class MenuTabRvAdapter extends RecyclerView.Adapter<MenuTabRvAdapter.MenuTabViewHolder> {

    private Context mContext;
    private List<CategoryType.ListBean> menuList;
    /**
     * Defaults to 0, so the first tab takes focus on bind unless another position is set.
     */
    private int selectedPosition;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class MenuTabViewHolder extends RecyclerView.ViewHolder {
        public TextView tabTxt;

        public MenuTabViewHolder(View itemView) {
            super(itemView);
            tabTxt = itemView.findViewById(R.id.menu_tab);
        }
    }

    public MenuTabRvAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<CategoryType.ListBean> menuList) {
        // Only stores the list; the caller must notify the adapter to redraw.
        this.menuList = menuList;
    }

    public void setOnItemFocusChangeLister(OnItemFocusChangeListener l) {
        this.mOnMenuFocusChangeListener = l;
    }

    private OnItemFocusChangeListener mOnMenuFocusChangeListener;

    @Override
    public MenuTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_menu_tab, parent, false);
        return new MenuTabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MenuTabViewHolder holder, final int position) {
        holder.tabTxt.setText(menuList.get(position).getName());
        // A new listener is set on every bind, so a reused view reports the position it now shows
        // rather than the one it was first bound to.
        holder.tabTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mOnMenuFocusChangeListener != null)
                    mOnMenuFocusChangeListener.onItemFocusChangeListener(v, holder.tabTxt, hasFocus, position);
            }
        });
        if (position == selectedPosition) {
            // Focus requested here goes through the listener above, so the owner is told about the
            // selected tab just as on a user move.
            holder.tabTxt.requestFocus();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return menuList == null ? 0 : menuList.size();
    }


}
