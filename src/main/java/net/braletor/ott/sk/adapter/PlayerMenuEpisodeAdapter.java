/*
 * Lists the episodes of the content being played as focusable items in the player menu. The
 * episode at mIndex shows an animated playing marker, and free episodes show a badge. Each item's
 * position is kept as a tag that the shared click handler and the focus handler read back and pass
 * to the listeners given to the constructor. On focus the item's description is shown when it has
 * text, and setPlayingNumber moves the marker and redraws all items.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.interfaces.OnCustomFocusChangeListener;
import net.braletor.ott.sk.interfaces.OnCustomItemClickListener;
import net.braletor.ott.sk.model.PlayerContentInfo;

public class PlayerMenuEpisodeAdapter extends RecyclerView.Adapter<PlayerMenuEpisodeAdapter.ItemViewHolder> implements View.OnClickListener {

    private Context mContext;
    private ArrayList<PlayerContentInfo> mDataList;
    private OnCustomItemClickListener mClickListener;
    private OnCustomFocusChangeListener mFocusListener;
    /**
     * Position in mDataList of the episode now playing; only the item at this position shows the
     * playing marker.
     */
    private int mIndex = 0;


    public PlayerMenuEpisodeAdapter(Context context, ArrayList<PlayerContentInfo> list, OnCustomItemClickListener listener, OnCustomFocusChangeListener focusChangeListener, int index) {
        mContext = context;
        mDataList = list;
        mClickListener = listener;
        mFocusListener = focusChangeListener;
        mIndex = index;
    }

    public void setPlayingNumber(int index) {
        mIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_player_menu_episode, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int index) {
        PlayerContentInfo bean = mDataList.get(index);
        // The marker uses GONE so it takes no space when absent, while the free badge below uses
        // INVISIBLE and keeps its space.
        if (mIndex == index) {
            holder.iv_wave.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.drawable.playing_white).asGif().into(holder.iv_wave);
        } else {
            holder.iv_wave.setVisibility(View.GONE);
        }
        if (bean.isFree()) {
            holder.iv_free.setVisibility(View.VISIBLE);
        } else {
            holder.iv_free.setVisibility(View.INVISIBLE);
        }
        holder.tv_num.setText(bean.getExhibition());
        holder.fl_root.setClickable(true);
        // The adapter itself is the click handler for every item, and the tag set next tells it
        // which position was clicked.
        holder.fl_root.setOnClickListener(this);
        holder.fl_root.setTag(index);

        // getDescribe must not return null. Text of one character or fewer is cleared, and longer
        // text is padded with four spaces on each side, so "Finale" becomes "    Finale    ".
        if (bean.getDescribe().length() > 1) {
            holder.tv_desc.setText("    " + bean.getDescribe() + "    ");
        } else {
            holder.tv_desc.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public void onClick(View view) {
        // Both listeners are called without a null check, so the constructor must be given
        // non-null ones.
        mClickListener.onCustomItemClick(view, (int) view.getTag());
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_free;
        private ImageView iv_wave;
        private TextView tv_num, tv_desc;
        private FrameLayout fl_root;

        ItemViewHolder(View itemView) {
            super(itemView);
            fl_root = itemView.findViewById(R.id.player_menu_episode_item_root);
            iv_free = itemView.findViewById(R.id.player_menu_episode_item_free);
            iv_wave = itemView.findViewById(R.id.player_menu_episode_item_wave);
            tv_desc = itemView.findViewById(R.id.player_menu_episode_item_desc);
            tv_num = itemView.findViewById(R.id.player_menu_episode_item_num);
            fl_root.setFocusable(true);
            fl_root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mFocusListener.onCustomFocusChange(v, hasFocus, (int) v.getTag());
                    if (hasFocus) {
                        // The length check keeps an item whose description was cleared at bind
                        // hidden. A TextView scrolls as a marquee only while selected, if its
                        // layout asks for marquee ellipsizing, and losing focus clears the
                        // selection.
                        if (tv_desc.getText().length() > 1) {
                            tv_desc.setVisibility(View.VISIBLE);
                            tv_desc.setSelected(true);
                        } else {
                            tv_desc.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        tv_desc.setVisibility(View.INVISIBLE);
                        tv_desc.setSelected(false);
                    }
                }
            });
        }


    }

}
