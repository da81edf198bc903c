/*
 * Shows topic cards made of a Glide-loaded poster, a name, an optional score and an episode badge
 * whose text comes from bindEpisodeCount. Each bind stores the position as the item layout's tag.
 * The holder's focus handler reads that tag to post an IndexHolder event on the default EventBus
 * and lift the card. The click handler reads it to open a detail activity chosen by the item's
 * action. getItemViewType returns the position itself, so each position has its own view type and
 * a holder is only reused for the same position.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import app.event.IndexHolder;
import app.util.ViewAnimator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.LiveDetailActivity;
import net.braletor.ott.sk.activity.MovieDetailsActivity;
import net.braletor.ott.sk.model.TopicInfo;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {

    private Context context;
    private List<TopicInfo.ListBean> items;
    private int cardWidth;

    public void setItems(List<TopicInfo.ListBean> items) {
        this.items = items;
    }

    public TopicAdapter(Context context) {
        this.context = context;
        // getDimensionPixelSize returns an int, so the string has no dot and the split keeps the
        // whole value; for example 50 becomes "50" and then 50. The result is the distance the
        // card moves up on focus.
        String imgPer = context.getResources().getDimensionPixelSize(R.dimen.px50) + "";
        cardWidth = Integer.parseInt(imgPer.split("\\.")[0]);
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_vtopic_item, parent, false);
        TopicViewHolder topicViewHolder = new TopicViewHolder(view);
        return topicViewHolder;
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        // The poster is fitted inside its view and cached on disk; the same placeholder drawable
        // is used while loading and on error.
        DrawableRequestBuilder<String> builder = Glide.with(context).load(items.get(position).getPosterUrl());
        builder.fitCenter();
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        builder.placeholder(R.drawable.holder_cate);
        builder.error(R.drawable.holder_cate);
        builder.into(holder.poster);
        holder.nameView.setText(items.get(position).getName());

        // A null or empty score hides the score view.
        if (!TextUtils.isEmpty(items.get(position).getScore())) {
            holder.scoreView.setText(items.get(position).getScore());
            holder.scoreView.setVisibility(View.VISIBLE);
        } else {
            holder.scoreView.setVisibility(View.GONE);
        }
        // The badge is hidden for movies ("电影") and for single-volume items; every other item,
        // including one with volumnCount 0, gets badge text from bindEpisodeCount.
        if ("电影".equals(items.get(position).getProgramType()) || items.get(position).getVolumnCount() == 1) {
            holder.jujiLayout.setVisibility(View.GONE);
        } else {
            holder.jujiLayout.setVisibility(View.VISIBLE);
            bindEpisodeCount(items.get(position), holder.jujiView, holder.updateView, holder.jiView);
        }
        // The divider is shown only when both the score and the badge are visible.
        if (holder.jujiLayout.getVisibility() == View.VISIBLE && holder.scoreView.getVisibility() == View.VISIBLE) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // The background depends on what is shown: score alone gives score_bg, neither gives no
        // background, and badge alone or both give juji_bg_9.
        if (holder.scoreView.getVisibility() == View.VISIBLE && holder.jujiLayout.getVisibility() == View.GONE) {
            holder.scoreJujiLayout.setBackgroundResource(R.drawable.score_bg);
        } else if (holder.scoreView.getVisibility() == View.GONE && holder.jujiLayout.getVisibility() == View.GONE) {
            holder.scoreJujiLayout.setBackgroundResource(0);
        } else {
            holder.scoreJujiLayout.setBackgroundResource(R.drawable.juji_bg_9);
        }

        // The focus and click handlers in the holder read this tag as an int, so they depend on a
        // bind having set it first.
        holder.itemLayout.setTag(position);
    }

    /**
     * 电视剧 综艺
     */
    public final void bindEpisodeCount(TopicInfo.ListBean info, TextView jujiView, TextView updateView, TextView jiView) {
        // Both branches build the badge the same way and differ only in the unit: "集" for TV
        // series ("电视剧"), "期" for any other type. volumnCount 0 means the item is still updating,
        // so "更新至" is shown with currentNum, for example 12 with "集". Otherwise the total is shown
        // with the unit plus "全", for example 40 with "集全".
        String progType = info.getProgramType();
        int volumnCount = info.getVolumnCount();
        int currentEpiCount = info.getCurrentNum();

        if ("电视剧".equals(progType)) {
            progType = "集";
            if (volumnCount == 0) {
                updateView.setText("更新至");
                jujiView.setText(String.valueOf(currentEpiCount));
                jiView.setText(progType);
                updateView.setVisibility(View.VISIBLE);
            } else {
                updateView.setVisibility(View.GONE);
                jujiView.setText(String.valueOf(volumnCount));
                jiView.setText(progType + "全");
            }
        } else {
            progType = "期";
            if (volumnCount == 0) {
                updateView.setText("更新至");
                jujiView.setText(String.valueOf(currentEpiCount));
                jiView.setText(progType);
                updateView.setVisibility(View.VISIBLE);
            } else {
                updateView.setVisibility(View.GONE);
                jujiView.setText(String.valueOf(volumnCount));
                jiView.setText(progType + "全");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list, such as before setItems is called, gives an empty adapter instead of a
        // failure.
        if (null == items) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so onCreateViewHolder runs once per distinct
        // position.
        return position;
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView poster;
        RelativeLayout tvLayout;
        TextView nameView, scoreView, jujiView, updateView, jiView;
        LinearLayout jujiLayout, scoreJujiLayout;
        ImageView divider;

        TopicViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.ll_vitem);
            poster = view.findViewById(R.id.iv_poster);
            tvLayout = view.findViewById(R.id.ll_tv);
            nameView = view.findViewById(R.id.tv_name);
            scoreView = view.findViewById(R.id.tv_score);
            jujiView = view.findViewById(R.id.tv_juji);
            updateView = view.findViewById(R.id.tv_update);
            jiView = view.findViewById(R.id.tv_ji);
            jujiLayout = view.findViewById(R.id.ll_juji);
            scoreJujiLayout = view.findViewById(R.id.ll_vtopic_score_juji);
            divider = view.findViewById(R.id.img_vtopic_div);

            // The layout is made focusable so it can take D-pad focus, which drives the lift and
            // the index event.
            itemLayout.setFocusable(true);
            itemLayout.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));
            itemLayout.setOnClickListener(v -> onClicked(v));
        }

        private void onFocusChanged(View v, boolean hasFocus) {
            int anInt = (int) itemLayout.getTag();
            // The index is posted on both focus gain and focus loss.
            EventBus.getDefault().post(new IndexHolder(anInt));
            if (hasFocus) {
                tvLayout.setVisibility(View.VISIBLE);
                ViewAnimator.moveUp(v, cardWidth);
            } else {
                // INVISIBLE keeps the space the title area takes up, so the card's layout does not
                // shift when focus leaves.
                tvLayout.setVisibility(View.INVISIBLE);
                ViewAnimator.resetTranslationY(v, cardWidth);
            }
        }

        private void onClicked(View v) {
            int anInt = (int) itemLayout.getTag();
            // The item is looked up in the current list by the stored position; an item without a
            // contentId is ignored.
            TopicInfo.ListBean item = items.get(anInt);
            int action = item.getAction();
            String contentId = item.contentId;
            if (TextUtils.isEmpty(contentId)) {
                return;
            }
            // Actions 0, 1 and 5 open movie details, and 0 is tagged as Recommend while 1 and 5
            // are tagged as Category; action 2 opens live details; any other action does nothing.
            switch (action) {
                case 0:
                case 1:
                case 5:
                    Map<String, String> map = new HashMap<>();
                    map.put("contentId", contentId);
                    if (action == 0) {
                        map.put("from", "Recommend");
                        map.put("from+contentId", "Recommend " + contentId);
                    } else {
                        map.put("from", "Category");
                        map.put("from+contentId", "Category " + contentId);
                    }
                    // An analytics event "to_detail" is sent with the content id and its source
                    // before navigating.
                    MobclickAgent.onEvent(context, "to_detail", map);
                    context.startActivity(new Intent(context, MovieDetailsActivity.class).putExtra("contentId", contentId));
                    // When the cards are hosted inside a movie details screen, that screen is
                    // finished after starting the new one, so detail screens do not stack.
                    if (context instanceof MovieDetailsActivity) {
                        MovieDetailsActivity active = (MovieDetailsActivity) context;
                        active.finish();
                    }
                    break;
                case 2:
                    context.startActivity(new Intent(context, LiveDetailActivity.class).putExtra("contentId", contentId));
                    break;
            }
        }
    }
}
