/*
 * Shows each history entry's image URL, and builds its caption from the name plus the episode
 * number when the entry has more than one program.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;

import java.util.List;

import net.braletor.ott.sk.interfaces.OnGridClickListener;
import net.braletor.ott.sk.model.HistoryInfoNew;

/**
 * The older history page's grid of one day group: a series shows the episode watched last (1-based,
 * two digits).
 */
public class HistoryGridAdapter extends RecordGridAdapter<HistoryInfoNew.HistoryBean> {

    public HistoryGridAdapter(Context context, List<HistoryInfoNew.HistoryBean> dataList, OnGridClickListener listener) {
        super(context, dataList, listener);
    }

    @Override
    protected String imgUrl(HistoryInfoNew.HistoryBean item) {
        return item.getImgUrl();
    }

    @Override
    protected String title(HistoryInfoNew.HistoryBean item) {
        // Entries with a null program list or at most one program show only the name.
        if (item.getProgram() == null || item.getProgram().size() <= 1) {
            return item.getName();
        }
        // getCurrent is zero-based: current 4 shows "Name  05", with two spaces before the number.
        return item.getName() + String.format("  %02d", item.getCurrent() + 1);
    }
}
