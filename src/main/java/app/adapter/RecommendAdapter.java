/*
 * Shows recommended titles as RecyclerView rows with a Glide poster, an optional score and an
 * episode-count block. The divider and the background are picked from which of those two parts are
 * visible. Focus lifts a row by focusMargin and reports its position; a click notifies the click
 * listener, then opens MovieDetailsActivity for the item's content id and finishes the current
 * screen if it is itself a MovieDetailsActivity. setData replaces the list without notifying the
 * adapter, so the caller must trigger a refresh.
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
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.util.ViewAnimator;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.MovieDetailsActivity;
import net.braletor.ott.sk.model.DetailRecommendBean;

/**
 * 推荐影片列表
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {


    private Context context;
    private int focusMargin;

    /**
     * 点击事件
     */
    private OnRecommendClickListener itemClickListener;

    /**
     * 获得焦点的item事件
     */
    private OnRecommendFocusListener focusListener;

    /**
     * 获取数据
     */
    private List<DetailRecommendBean.RecommendListBean> items;

    public void setData(List<DetailRecommendBean.RecommendListBean> items) {
        // Does not call notifyDataSetChanged; rows only change when the caller refreshes the
        // adapter.
        this.items = items;
    }

    public RecommendAdapter(Context context) {
        this.context = context;
        // getDimensionPixelSize already returns an int, so the string round trip gives back the
        // same value: if the size resolves to 30, "30" splits into ["30"] and parses back to 30.
        focusMargin = Integer.parseInt((context.getResources().getDimensionPixelSize(R.dimen.px30) + "").split("\\.")[0]);
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_recommend_item, parent, false);

        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, final int position) {

        // The request uses fitCenter and caches all versions on disk, with the same drawable as
        // placeholder and error image.
        DrawableRequestBuilder<String> requestBuilder = Glide.with(context).load(items.get(position).getPosterUrl());
        requestBuilder.fitCenter();
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.placeholder(R.drawable.holder_cate);
        requestBuilder.error(R.drawable.holder_cate);
        requestBuilder.into(holder.posterView);

        // The score view is shown for items with a score and hidden for items without one.
        if (!TextUtils.isEmpty(items.get(position).getScore()))  //判断是否有分数
        {
            // The empty-string concatenation turns the score into text before it is set.
            holder.scoreText.setText("" + items.get(position).getScore());
            holder.scoreText.setVisibility(View.VISIBLE);
        } else {
            holder.scoreText.setVisibility(View.GONE);
        }

        // The episode block is hidden for the 电影 type or any title with a volume count of 1; all
        // other titles show it and bind its text.
        if ("电影".equals(items.get(position).getProgramType()) || items.get(position).getVolumnCount() == 1)  //电影类型 集数 则隐藏
        {
            holder.episodeContainer.setVisibility(View.GONE);
        } else   //多集类型
        {
            holder.episodeContainer.setVisibility(View.VISIBLE); //集数板块
            bindEpisodeCount(items.get(position), holder.episodeCountText, holder.updateText, holder.episodeLabelText);
        }

        //分数集数线
        if (holder.episodeContainer.getVisibility() == View.VISIBLE && holder.scoreText.getVisibility() == View.VISIBLE) {
            // The divider is shown only when both the score and the episode block are visible;
            // this relies on both visibilities already being set earlier in this bind.
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }

        // Score only gets score_bg, neither part gets no background, and any case with the episode
        // block showing gets juji_bg_9.
        if (holder.scoreText.getVisibility() == View.VISIBLE && holder.episodeContainer.getVisibility() == View.GONE) {
            holder.scoreContainer.setBackgroundResource(R.drawable.score_bg);
        } else if (holder.scoreText.getVisibility() == View.GONE && holder.episodeContainer.getVisibility() == View.GONE) {
            holder.scoreContainer.setBackgroundResource(0);
        } else {
            holder.scoreContainer.setBackgroundResource(R.drawable.juji_bg_9);
        }

        holder.itemView.setFocusable(true);


        // The lambdas capture the bound position, which onItemClicked and onItemFocusChanged use
        // to index the list.
        holder.itemView.setOnClickListener(view -> onItemClicked(position, view));
        holder.itemView.setOnFocusChangeListener((view, b) -> onItemFocusChanged(position, view, b));

    }


    public void setItemClickListener(OnRecommendClickListener listener) {
        itemClickListener = listener;
    }

    public void setFocusListener(OnRecommendFocusListener listener) {
        focusListener = listener;
    }

    /**
     * 集数绑定
     */
    private void bindEpisodeCount(DetailRecommendBean.RecommendListBean videoInfo, TextView episodeText, TextView updateText, TextView episodeLabelText) {
        // A count of 0 means the title is still updating: 电视剧 with count 0 and currentNum 12 shows
        // the update text, "12" and the collection label, while count 40 hides the update text and
        // shows "40" with complete_set.
        int count = videoInfo.getVolumnCount();
        int currentNum = videoInfo.getCurrentNum();
        if ("电视剧".equals(videoInfo.getProgramType())) {
            if (count == 0) {
                updateText.setText(R.string.update_to);
                episodeText.setText("" + currentNum);
                episodeLabelText.setText(R.string.collection);
                updateText.setVisibility(View.VISIBLE);
            } else {
                updateText.setVisibility(View.GONE);
                episodeText.setText("" + count);
                episodeLabelText.setText(R.string.complete_set);
            }
        } else {
            // Other program types follow the same rule but use the stage and full_period labels.
            if (count == 0) {
                updateText.setText(R.string.update_to);
                episodeText.setText("" + currentNum);
                episodeLabelText.setText(R.string.stage);
                updateText.setVisibility(View.VISIBLE);
            } else {
                updateText.setVisibility(View.GONE);
                episodeText.setText("" + count);
                episodeLabelText.setText(R.string.full_period);
            }
        }
    }

    /**
     * 数据条数
     **/
    @Override
    public int getItemCount() {

        // A null list yields zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row and not the item.
        return position;
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder {

        private ImageView posterView;
        private TextView scoreText;
        private TextView episodeCountText;
        private TextView updateText;
        private TextView episodeLabelText;
        private LinearLayout episodeContainer;
        private LinearLayout scoreContainer;
        private ImageView dividerView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            posterView = (ImageView) itemView.findViewById(R.id.iv_poster);
            scoreText = (TextView) itemView.findViewById(R.id.tv_score);
            episodeCountText = (TextView) itemView.findViewById(R.id.tv_juji);
            updateText = (TextView) itemView.findViewById(R.id.tv_update);
            episodeLabelText = (TextView) itemView.findViewById(R.id.tv_ji);
            episodeContainer = (LinearLayout) itemView.findViewById(R.id.ll_juji);

            scoreContainer = (LinearLayout) itemView.findViewById(R.id.ll_recommend_score);
            dividerView = (ImageView) itemView.findViewById(R.id.img_vtopic_div);
        }
    }


    /**
     * item点击事件
     */
    private void onItemClicked(int position, View v) {

        // The listener is told of every click before the content id is checked, even when no
        // navigation follows.
        if (itemClickListener != null) {
            itemClickListener.onItemClick();
        }

        String id = items.get(position).getContentId();
        // Without a content id the click ends after the listener call.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        //跳往详情页

        context.startActivity(new Intent(context, MovieDetailsActivity.class).putExtra("contentId", id));
        // When the list sits inside a details screen, that screen is closed after the new one
        // starts, so details screens do not stack.
        if (context instanceof MovieDetailsActivity) {   //关闭详情页哦
            ((MovieDetailsActivity) context).finish();
        }
    }


    /**
     * 点击事件
     */
    public interface OnRecommendClickListener {
        void onItemClick();
    }

    /**
     * item焦点变化事件
     */
    private void onItemFocusChanged(int position, View v, boolean hasFocus) {


        // On focus gain the listener hears of it before the view is moved up by focusMargin; on
        // loss the same margin is passed to resetTranslationY.
        if (hasFocus) {
            if (focusListener != null) {
                focusListener.onFocusChanged(position);
            }
            ViewAnimator.moveUp(v, focusMargin);
        } else {
            ViewAnimator.resetTranslationY(v, focusMargin);
        }
    }

    /**
     * 焦点变化监听
     */
    public interface OnRecommendFocusListener {
        void onFocusChanged(int pos);
    }
}
