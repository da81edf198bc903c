/*
 * Shows a tab strip of category names and forwards each tab's focus changes, with the tab's
 * position, to an OnItemStateListener. setMenus and setSelectedPosition only store state that
 * binding reads later. The tab whose position equals selectedPosition requests focus when it is
 * bound; the field starts at 0, so the first tab does.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.callback.OnItemStateListener;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.CategoryType;

/**
 * 导航栏tab adapter
 */
public class MenuTabAdapter extends RecyclerView.Adapter<MenuTabAdapter.TabViewHolder> {

    public Context context;

    public List<CategoryType.ListBean> menus;

    public OnItemStateListener listener;

    public int selectedPosition;

    public MenuTabAdapter(Context context) {
        this.context = context;
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {
        public TextView tabText;

        public TabViewHolder(View itemView) {
            super(itemView);
            tabText = itemView.findViewById(R.id.menu_tab);
            // Lets the tab take focus even in touch mode, so the requestFocus call in
            // onBindViewHolder also works there.
            tabText.setFocusableInTouchMode(true);
        }
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_menu_tab, parent, false);
        return new TabViewHolder(view);
    }

    public void setMenus(List<CategoryType.ListBean> menus) {
        this.menus = menus;
    }

    public void setListener(OnItemStateListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        if (menus == null) {
            return 0;
        }
        return menus.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder,final @SuppressLint("RecyclerView") int position) {
        holder.tabText.setText(menus.get(position).getName());
        // Each bind replaces the previous listener, so a recycled holder reports its current
        // position and not the one it was first bound to.
        holder.tabText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null){
                    listener.onItemStateChanged(v,holder.tabText,hasFocus,position);
                }
            }
        });

        // setSelectedPosition does not notify the adapter, so a new selection takes focus only
        // when that row is next bound.
        if (position == selectedPosition){
            holder.tabText.requestFocus();
        }
    }

}
