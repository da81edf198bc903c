/*
 * Renders topic items as poster cards with a name, an optional score and episode info, and opens a
 * detail screen when a card is clicked. onBindViewHolder fills the views and stores the position
 * as itemLayout's tag, and the listeners set once in the holder read that tag to find the bean. On
 * a focus change a card posts an IndexHolder event with the position on EventBus. It then shows or
 * hides the info layout, toggles the name's selected state and calls ViewAnimator with itemSize.
 * bindEpisodeInfo supplies the episode text whenever onBindViewHolder keeps the episode block
 * visible.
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

import com.umeng.analytics.MobclickAgent;

import app.event.IndexHolder;
import app.util.ViewAnimator;
import app.util.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.LiveDetailActivity;
import net.braletor.ott.sk.activity.MovieDetailsActivity;
import net.braletor.ott.sk.model.TopicInfo;

/**
 * 横向专辑adapter
 */
public class TopicAdapter2 extends RecyclerView.Adapter<TopicAdapter2.TopicViewHolder> {

    /**
     * Pixel size of R.dimen.px45, passed to ViewAnimator when a card gains or loses focus.
     */
    public int itemSize;

    public TopicAdapter2(Context context) {
        this.context = context;
        // The string round trip returns the same int that getDimensionPixelSize gave, because an
        // int's text holds no dot to split on.
        itemSize = Integer.parseInt((context.getResources().getDimensionPixelSize(R.dimen.px45) + "").split("\\.")[0]);// 获得xml中dimens的值
    }

    public Context context;
    public List<TopicInfo.ListBean> topics;

    public class TopicViewHolder extends RecyclerView.ViewHolder {

        public ImageView posterView;
        public TextView nameText;
        public TextView episodeText;
        public TextView updateText;
        public TextView episodeCountText;
        public TextView scoreText;
        public ImageView divider;
        public LinearLayout episodeLayout;
        public LinearLayout scoreLayout;
        public LinearLayout itemLayout;
        public RelativeLayout infoLayout;

        public TopicViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_hitem);
            posterView = itemView.findViewById(R.id.iv_poster);
            infoLayout = itemView.findViewById(R.id.ll_tv);
            nameText = itemView.findViewById(R.id.tv_name);
            episodeText = itemView.findViewById(R.id.tv_juji);
            scoreText = itemView.findViewById(R.id.tv_score);
            updateText = itemView.findViewById(R.id.tv_update);
            episodeCountText = itemView.findViewById(R.id.tv_ji);
            episodeLayout = itemView.findViewById(R.id.ll_juji);
            scoreLayout = itemView.findViewById(R.id.htopic_ll_score_juji);
            divider = itemView.findViewById(R.id.img_htopic_div);

            // 焦点变化监听
            itemLayout.setOnFocusChangeListener((view, hasFocus) -> {
                // The event is posted for focus gain and loss alike, before the branch, carrying
                // the row position from the tag.
                int poster = (int) itemLayout.getTag();
                EventBus.getDefault().post(new app.event.IndexHolder(poster));
                if (hasFocus) {
                    infoLayout.setVisibility(View.VISIBLE);
                    nameText.setSelected(true);
                    ViewAnimator.moveUp(view,itemSize);
                } else {
                    infoLayout.setVisibility(View.INVISIBLE);
                    nameText.setSelected(false);
                    ViewAnimator.resetTranslationY(view,itemSize);
                }
            });

            // item点击监听
            itemLayout.setOnClickListener(view -> {
                // A bean with an empty contentId is ignored. Otherwise action 1 or 5 opens
                // MovieDetailsActivity and action 2 opens LiveDetailActivity, both with contentId
                // as an extra, and any other action does nothing.
                TopicInfo.ListBean bean = topics.get((int) itemLayout.getTag());
                String contentId = bean.contentId;
                if (TextUtils.isEmpty(contentId)) {
                    return;
                }
                switch (bean.getAction()) {
                    case 1:
                    case 5:
                        // 埋点事件
                        Map<String, String> params = new HashMap<>();
                        // The analytics event records the source and the contentId separately, and
                        // also joined with a space, e.g. "HorizontalTopic 123".
                        params.put("from", "HorizontalTopic");
                        params.put("contentId", contentId);
                        params.put("from+contentId", "HorizontalTopic" + " " + contentId);
                        MobclickAgent.onEvent(context, "to_detail", params);
                        // The new detail screen starts first; finishing a MovieDetailsActivity
                        // host afterwards replaces the current detail page instead of stacking
                        // another one on top of it.
                        context.startActivity(new Intent(context, MovieDetailsActivity.class).putExtra("contentId", contentId));
                        // 如果在详情页就finish
                        if (context instanceof MovieDetailsActivity) {
                            ((MovieDetailsActivity) context).finish();
                        }
                        break;
                    case 2:
                        context.startActivity(new Intent(context, LiveDetailActivity.class).putExtra("contentId", contentId));
                        break;
                }

            });
        }

    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_htopic_item, parent, false);
        return new TopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {

        ImageLoader.loadImageWithSize(context, topics.get(position).posterUrl, holder.posterView, R.drawable.holder_topic);
        holder.nameText.setText(topics.get(position).getName());

        // The score text is shown only when the score string is non-empty and is removed from
        // layout otherwise.
        if (!TextUtils.isEmpty(topics.get(position).getScore())) {
            holder.scoreText.setText(topics.get(position).getScore());
            holder.scoreText.setVisibility(View.VISIBLE);
        } else {
            holder.scoreText.setVisibility(View.GONE);
        }

        // The episode block is dropped when the program type equals this literal or the item has
        // exactly one volume. bindEpisodeInfo runs only in the other case, so there volumnCount is
        // never 1.
        if ("电影".equals(topics.get(position).getProgramType()) || topics.get(position).getVolumnCount() == 1) {
            holder.episodeLayout.setVisibility(View.GONE);
        } else {
            holder.episodeLayout.setVisibility(View.VISIBLE);
            bindEpisodeInfo(topics.get(position), holder.episodeText, holder.updateText, holder.episodeCountText);
        }

        // The holder's listeners cast this tag back to int to index topics, so it must be reset on
        // every bind of a recycled holder.
        holder.itemLayout.setTag(position);

        // These checks read the visibility just set in this bind; the divider appears only when
        // the score and the episode block are both shown.
        if (holder.episodeLayout.getVisibility() == View.VISIBLE && holder.scoreText.getVisibility() == View.VISIBLE){
            holder.divider.setVisibility(View.VISIBLE);
        }else {
            holder.divider.setVisibility(View.GONE);
        }

        // Traced cases: a shown score with no episode block uses score_bg, and neither shown
        // clears the background with 0. A shown episode block, with or without a score, uses
        // juji_bg_9.
        if (holder.scoreText.getVisibility() == View.VISIBLE && holder.episodeLayout.getVisibility() == View.GONE){
            holder.scoreLayout.setBackgroundResource(R.drawable.score_bg);
        }else if (holder.scoreText.getVisibility() == View.GONE && holder.episodeLayout.getVisibility() == View.GONE){
            holder.scoreLayout.setBackgroundResource(0);
        }else {
            holder.scoreLayout.setBackgroundResource(R.drawable.juji_bg_9);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView reuses a holder only for the
        // position it was created for.
        return position;
    }

    @Override
    public int getItemCount() {
        if (topics == null) {
            return 0;
        } else {
            return topics.size();
        }
    }

    /**
     * 集数信息
     *
     * @param bean             实体类
     * @param episodeText      21
     * @param updateText       更新至
     * @param episodeCountText 集/期
     */
    public final void bindEpisodeInfo(TopicInfo.ListBean bean, TextView episodeText, TextView updateText, TextView episodeCountText) {
        // The two branches differ only in their unit strings: the literal program type gets
        // collection or complete_set, and all others get stage or full_period. A volumnCount of 0
        // shows the update_to prefix with currentNum, e.g. currentNum 21 gives update_to, "21",
        // collection. A non-zero count hides the prefix and shows the count itself. updateText
        // visibility is set in every branch because holders are recycled.
        String programType = bean.getProgramType();
        int volumnCount = bean.getVolumnCount();
        int currentNum = bean.getCurrentNum();
        if ("电视剧".equals(programType)) {
            if (volumnCount == 0) {
                updateText.setText(R.string.update_to);
                episodeText.setText(String.valueOf(currentNum));
                episodeCountText.setText(R.string.collection);
                updateText.setVisibility(View.VISIBLE);
            } else {
                updateText.setVisibility(View.GONE);
                episodeText.setText(String.valueOf(volumnCount));
                episodeCountText.setText(R.string.complete_set);
            }
        } else {
            if (volumnCount == 0) {
                updateText.setText(R.string.update_to);
                episodeText.setText(String.valueOf(currentNum));
                episodeCountText.setText(R.string.stage);
                updateText.setVisibility(View.VISIBLE);
            } else {
                updateText.setVisibility(View.GONE);
                episodeText.setText(String.valueOf(volumnCount));
                episodeCountText.setText(R.string.full_period);
            }
        }
    }

    public void setTopics(List<TopicInfo.ListBean> topics) {
        this.topics = topics;
    }
}
