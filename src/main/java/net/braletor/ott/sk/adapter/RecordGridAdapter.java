/*
 * Binds a generic list to grid cells: subclasses supply only the image URL and the title of an
 * item. getView inflates or reuses a cell, loads the poster through GlideUtils, sets the title,
 * and installs the focus and click listeners. The list is held by reference, not copied here, so
 * changes made through getDataList show once the grid is told its data changed.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.interfaces.OnGridClickListener;
import net.braletor.ott.sk.utils.GlideUtils;

/**
 * The older records pages' poster grid (history, favourites, purchases): a poster and a title per
 * item. Each item takes the focus itself, so the grid's focused child is the item; the adapter
 * keeps the position that got the focus last and hands a clicked item's data to the page.
 */
public abstract class RecordGridAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> dataList;
    private final OnGridClickListener listener;
    private int focusPosition = -1;

    protected RecordGridAdapter(Context context, List<T> dataList, OnGridClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    protected abstract String imgUrl(T item);

    protected abstract String title(T item);

    public List<T> getDataList() {
        return dataList;
    }

    /** The position of the item that got the focus last; -1 before any has. */
    public int getFocusPosition() {
        return focusPosition;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell still carries the old listeners until the lines below replace them, so
        // each bind rewires it to the new position and item.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_record_grid, parent, false);
        final T item = dataList.get(position);
        GlideUtils.setImage(context, imgUrl(item), (ImageView) view.findViewById(R.id.iv_record_poster));
        ((TextView) view.findViewById(R.id.tv_record_title)).setText(title(item));
        // Losing focus does not clear focusPosition, so it keeps the last focused cell while focus
        // is elsewhere.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusPosition = position;
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is called without a null check, so the constructor must receive one.
                listener.onGridItemClick(item);
            }
        });
        return view;
    }
}
