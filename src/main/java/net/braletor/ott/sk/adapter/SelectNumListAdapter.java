/*
 * Feeds an episode-selection list from a list of PlayerContentInfo and picks between two item
 * layouts by the HasViewPoint flag. Views are recycled through a ViewHolder kept in each view's
 * tag. The row at mIndex shows an animated playing icon while showWave is true, and free items
 * show a badge. The layout is chosen only when a view is first inflated, so setHasViewPoint has to
 * be called before the first getView.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.PlayerContentInfo;

public class SelectNumListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PlayerContentInfo> mDataList;
    /**
     * Position of the row marked as playing; it is only ever set by the constructor.
     */
    private int mIndex = 0;
    private boolean HasViewPoint = false;
    private boolean showWave = true;

    public SelectNumListAdapter(Context mContext, ArrayList<PlayerContentInfo> dataList, int
            index) {
        this.mContext = mContext;
        this.mDataList = dataList;
        this.mIndex = index;

    }

    @Override
    public int getCount() {
        // A null list counts as zero items, so no row is requested from getView.
        return null == mDataList ? 0 : mDataList.size();
    }

    @Override
    public PlayerContentInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();

            // Only the layout_selec_zy_desp variant gets a description TextView, so tv_desp stays
            // null for holders built from the other layout.
            if (HasViewPoint) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout
                        .layout_selec_zy_desp, null);
                holder.tv_desp = (TextView) convertView.findViewById(R.id.tv_desp);

            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_selec_num,
                        null);
            }
            holder.iv_free = (ImageView) convertView.findViewById(R.id.iv_free);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.iv_playing = (ImageView) convertView.findViewById(R.id.select_number_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (HasViewPoint) {
            // Type 1 wraps the exhibition text as "第 N 集", so exhibition "3" shows as "第 3 集".
            // Other types show the exhibition text unchanged.
            if (mDataList.get(position).getType() == 1) {
                holder.tv_num.setText("第 " + mDataList.get(position).getExhibition() + " 集");
            } else {
                holder.tv_num.setText(mDataList.get(position).getExhibition());
            }
            holder.tv_desp.setText(mDataList.get(position).getFeature());
        } else {
            holder.tv_num.setText(mDataList.get(position).getExhibition());
        }
        // The playing icon is visible on at most one row, the one whose position equals mIndex.
        // The GIF is reloaded through Glide every time that row is bound.
        if (showWave) {
            if (mIndex == position) {
                holder.iv_playing.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(R.drawable.playing_white).asGif().into(holder
                        .iv_playing);
            } else {
                holder.iv_playing.setVisibility(View.GONE);
            }
        } else {
            holder.iv_playing.setVisibility(View.GONE);
        }
        // The free badge follows isFree() on each bind, so recycled views never keep a stale
        // badge.
        if (mDataList.get(position).isFree())
            holder.iv_free.setVisibility(View.VISIBLE);
        else
            holder.iv_free.setVisibility(View.GONE);
        return convertView;
    }

    public void setHasViewPoint(boolean hasViewPoint) {
        HasViewPoint = hasViewPoint;
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
    }

    public class ViewHolder {
        private ImageView iv_free;
        private TextView tv_num;
        private ImageView iv_playing;
        private TextView tv_desp;

        /**
         * Selecting the description TextView is what lets its marquee scroll. This works only for
         * holders from the description layout, because tv_desp is null otherwise.
         */
        public void setMarquee(boolean marquee) {
            tv_desp.setSelected(marquee);
        }
    }
}
