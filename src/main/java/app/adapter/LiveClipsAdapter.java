/*
 * Binds a list of preview clips into RecyclerView rows of poster and name, and starts
 * SKPlayerActivity for a clicked clip. Each row's clipLayout carries its adapter position as a
 * tag, which onBindViewHolder sets and which the click and focus listeners read back. The holder
 * installs those listeners once, when it is created. On focus gain a row shows its info layout,
 * calls ViewAnimator.moveUp with itemSize and reports the position to the optional
 * OnItemFocusedListener; on focus loss it hides the info layout and calls
 * ViewAnimator.resetTranslationY. getItemCount reports zero until setItems supplies a list.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ViewAnimator;
import app.util.ImageLoader;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.SKPlayerActivity;
import net.braletor.ott.sk.model.LiveDetailBeanInfo;
import net.braletor.ott.sk.model.PlayerContentInfo;

public class LiveClipsAdapter extends RecyclerView.Adapter<LiveClipsAdapter.ClipViewHolder> {

    public Context context;
    public List<LiveDetailBeanInfo.PreviewsBean> items;
    public OnItemFocusedListener listener;
    /**
     * Pixel size read from R.dimen.px45 and handed to ViewAnimator on every focus change of a row.
     */
    public int itemSize;

    public LiveClipsAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        // getDimensionPixelSize already returns an int, and an int's string form has no dot, so
        // split keeps the whole text and parseInt gives back the same number, e.g. 60 -> "60" ->
        // 60.
        itemSize = Integer.parseInt((context.getResources().getDimensionPixelSize(R.dimen.px45) + "").split("\\.")[0]);// 获得xml中dimens的值
    }

    /**
     * Starts at -2, which no adapter position equals, so onBindViewHolder requests focus on a row
     * only after a caller stores a real position here.
     */
    public int selectedPosition = -2;

    public class ClipViewHolder extends RecyclerView.ViewHolder {

        public ImageView posterView;
        public TextView nameText;
        public LinearLayout clipLayout;
        public LinearLayout infoLayout;

        public ClipViewHolder(View itemView) {
            super(itemView);
            clipLayout = (LinearLayout) itemView.findViewById(R.id.ll_liveclips);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.ll_tv);
            posterView = itemView.findViewById(R.id.live_poster);
            nameText = itemView.findViewById(R.id.tv_name);
            TextView resolutionText = itemView.findViewById(R.id.tv_juji);

            // item点击监听
            clipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the Integer position stored by onBindViewHolder, and it indexes
                    // items, so the list must still hold that clip. The bean's two online
                    // addresses fill the H.265 and H.264 URL fields, and the player gets the info
                    // under "DATA" with 4 under "MODE".
                    LiveDetailBeanInfo.PreviewsBean bean = items.get((int) clipLayout.getTag());
                    // 播放片花
                    PlayerContentInfo contentInfo = new PlayerContentInfo();
                    contentInfo.setTitle(bean.getName());
                    contentInfo.setSeriesCode(bean.getSeriesCode());
                    contentInfo.setH265Url(bean.getOnlineAddress());
                    contentInfo.setH264Url(bean.getOnlineAddress264());
                    Intent intent = new Intent(context, SKPlayerActivity.class);
                    intent.putExtra("DATA", contentInfo);
                    intent.putExtra("MODE", 4);
                    context.startActivity(intent);
                }
            });

            // 焦点变化监听
            clipLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        infoLayout.setVisibility(View.VISIBLE);
                        ViewAnimator.moveUp(v,itemSize);
                        if (listener != null){
                            // Reports the tag position, so the listener receives an adapter
                            // position rather than a child index of the RecyclerView.
                            listener.onItemFocused((int) clipLayout.getTag());
                        }
                    } else {
                        infoLayout.setVisibility(View.INVISIBLE);
                        ViewAnimator.resetTranslationY(v,itemSize);
                    }
                }
            });


        }

    }

    @Override
    public ClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_liveclips_item, parent, false);
        return new ClipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClipViewHolder holder, int position) {
        ImageLoader.loadImageWithSize(context, items.get(position).getPictureurl1(), holder.posterView, R.drawable.holder_topic);
        holder.clipLayout.setTag(position);
        holder.nameText.setText(items.get(position).getName());

        // Focus lands on the stored row each time it is bound, including when a recycled holder is
        // rebound to that position after scrolling.
        if (selectedPosition == position){
            holder.clipLayout.requestFocus();
        }

    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    public void setItems(List<LiveDetailBeanInfo.PreviewsBean> items) {
        this.items = items;
    }

    public void setListener(OnItemFocusedListener listener) {
        this.listener = listener;
    }

    /**
     * item焦点变化监听
     */
    public interface OnItemFocusedListener {
        void onItemFocused(int position);
    }
}
