/*
 * Splits an episode range into groups of 20 and lists each group as a label such as "21 - 40",
 * marking the group that holds the playing episode as selected. Each group's position is stored as
 * a tag and passed to the focus listener when the group gains or loses focus.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.interfaces.OnCustomFocusChangeListener;

public class PlayerMenuEpisodeIndexAdapter extends RecyclerView.Adapter<PlayerMenuEpisodeIndexAdapter.ItemViewHolder> {

    private Context mContext;
    private ArrayList<String> mDataList = new ArrayList<>();
    private OnCustomFocusChangeListener mFocusListener;
    private int mIndex = 0;

    public PlayerMenuEpisodeIndexAdapter(Context context, OnCustomFocusChangeListener focusChangeListener, int episode_max, int episode_playing) {
        mContext = context;
        mFocusListener = focusChangeListener;
        setItems(episode_max, episode_playing);
    }

    private void setItems(int max, int playing) {
        // count is max divided by 20, rounded up. For max = 45 it is 3, giving "01 - 20", "21 -
        // 40" and "41 - 45", since the last end is cut to max. A max of 0 gives no groups.
        int count = (max % 20 == 0) ? (max / 20) : (max / 20 + 1);
        for (int i = 0; i < count; i++) {
            int epiStart = i * 20 + 1;
            int epiEnd = epiStart + 20 - 1;
            if (epiEnd > max) {
                epiEnd = max;
            }
            String start = String.valueOf(epiStart);
            String end = String.valueOf(epiEnd);
            // Numbers below 10 get a leading zero, so max = 7 gives "01 - 07".
            if (epiStart < 10) {
                start = "0"+epiStart;
            }
            if (epiEnd < 10) {
                end = "0"+epiEnd;
            }
            String index = start + " - " + end;
            mDataList.add(index);
        }
        // mIndex is the 1-based group of the playing episode, rounded up: episode 20 gives 1 and
        // episode 21 gives 2. A playing value of 0 gives 0, so no group is marked.
        if (playing % 20 == 0) {
            mIndex = playing / 20;
        } else {
            mIndex = playing / 20 + 1;
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_player_menu_episode_index, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int index) {
        holder.tv_num.setText(mDataList.get(index));
        holder.fl_root.setTag(index);
        // mIndex is 1-based while index is 0-based, hence the minus one.
        if (index == mIndex - 1) {
            holder.fl_root.setSelected(true);
        } else {
            holder.fl_root.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_num;
        private FrameLayout fl_root;

        ItemViewHolder(View itemView) {
            super(itemView);
            tv_num = itemView.findViewById(R.id.player_menu_episode_index_tv);
            fl_root = itemView.findViewById(R.id.player_menu_episode_index_frame);
            fl_root.setFocusable(true);
            fl_root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mFocusListener.onCustomFocusChange(v, hasFocus, (int) v.getTag());
                }
            });
        }

        /**
         * Lets the owner change a group's selected state directly, outside a rebind.
         */
        public void setIndexSelected(boolean selected) {
            fl_root.setSelected(selected);
        }

    }

}
