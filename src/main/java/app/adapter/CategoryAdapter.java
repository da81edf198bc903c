/*
 * Fills a category grid with titles from a list of CategoryDetail.ListBean entries. Each row shows
 * a Glide-loaded poster, the name, and a badge whose text and background depend on the episode
 * count and the score. The bound position is kept in the row's tag, where the focus and click
 * listeners created once per holder read it. Focus changes go to an optional OnItemStateListener.
 * A click on a row with a content id logs an analytics event and opens the details screen.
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

import app.callback.OnItemStateListener;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.MovieDetailsActivity;
import net.braletor.ott.sk.model.CategoryDetail;
import net.braletor.ott.sk.view.AlwaysMarqueeTextView;

/**
 * 分类Adapter
 */

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    public Context context;
    /**
     * Null until setItems is called, and getItemCount reports zero rows while it is null.
     */
    public List<CategoryDetail.ListBean> items;
    public OnItemStateListener focusListener;

    /**
     * The listener may be null, in which case focus changes are simply not reported.
     */
    public CategoryAdapter(Context context,OnItemStateListener listener) {
        this.context = context;
        this.focusListener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_cate_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        // The poster is cached on disk in both original and transformed form and fitted inside the
        // view, with the same placeholder shown while loading and on failure.
        DrawableRequestBuilder<String> request = Glide.with(context).load(items.get(position).getPosterUrl());
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.fitCenter();
        request.placeholder(R.drawable.holder_cate);
        request.error(R.drawable.holder_cate);
        request.into(holder.posterView);
        holder.nameView.setText(items.get(position).getName());
        String text = "";
        // Four outcomes: count 1 with a score such as "8.5" shows just "8.5" on the score
        // background; count 1 without a score shows empty text with no background; any other count
        // without a score shows the episode text; any other count with a score shows the episode
        // text, " | " and the score.
        if(items.get(position).getVolumnCount() == 1 || TextUtils.isEmpty(items.get(position).getScore())) {
            if (items.get(position).getVolumnCount() == 1){
                //如果连载状态为1，且评分存在
                if (!TextUtils.isEmpty(items.get(position).getScore())) {
                    text = items.get(position).getScore();
                    holder.episodeView.setBackgroundResource(R.drawable.score_bg);
                }else {
                holder.episodeView.setBackgroundResource(0);
                }
            }else{
                text = formatEpisodes(items.get(position));
                holder.episodeView.setBackgroundResource(R.drawable.juji_bg_9);
                }

        }else {
            text = formatEpisodes(items.get(position));
            text = text + " | " +items.get(position).getScore();
            holder.episodeView.setBackgroundResource(R.drawable.juji_bg_9);
        }
        holder.episodeView.setText(text);
        // The holder's listeners are built once in its constructor, so they read this tag to find
        // the row currently bound rather than the one first bound.
        holder.rootLayout.setTag(position);
    }

    /**
     * A volumnCount of 0 means the count is not final, and the text is the update_to string, the
     * current number and a suffix; 电视剧 (TV series) uses the collection suffix and every other type
     * uses the stage suffix. For example, a TV series with count 0 and current 12 yields update_to
     * + "12" + collection, and a count of 40 yields "40" + complete_set.
     */
    public final String formatEpisodes(CategoryDetail.ListBean mListBean) {
        String result = "";
        String programType = mListBean.getProgramType();//内容类型
        int volumnCount = mListBean.getVolumnCount();//卷集数量，总的集数/期数
        int currentNum = mListBean.getCurrentNum();//当前剧集数，已更新到第几集/期
        if ("电视剧".equals(programType)) {
            if (volumnCount == 0) {
                result = context.getResources().getString(R.string.update_to) +currentNum+context.getResources().getString(R.string.collection);
            }else {
                result = volumnCount+context.getResources().getString(R.string.complete_set);
            }
        }else {
            if (volumnCount == 0) {
                result = context.getResources().getString(R.string.update_to) +currentNum+context.getResources().getString(R.string.stage);
            }else {
                result = volumnCount+context.getResources().getString(R.string.complete_set);
            }
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it moves in the list.
        return position;
    }

    public void setItems(List<CategoryDetail.ListBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout rootLayout;
        public ImageView posterView;
        public RelativeLayout nameLayout;
        public AlwaysMarqueeTextView nameView;
        public TextView episodeView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root);
            posterView = (ImageView) itemView.findViewById(R.id.iv_poster);
            nameLayout = (RelativeLayout) itemView.findViewById(R.id.ll_name);
            nameView = (AlwaysMarqueeTextView) itemView.findViewById(R.id.tv_name);
            episodeView = (TextView) itemView.findViewById(R.id.tv_episode);

            // The root must be focusable to receive remote or D-pad focus, which drives the focus
            // callback.
            rootLayout.setFocusable(true);
            rootLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The int cast needs onBindViewHolder to have set the tag before the row can
                    // gain focus or be clicked.
                    int position = (int) rootLayout.getTag();
                    if (focusListener != null) {
                        focusListener.onItemStateChanged(v,nameLayout,hasFocus,position);
                    }

                }
            });
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) rootLayout.getTag();
                    String contentId = items.get(position).getContentId();
                    // A row without a content id neither logs an event nor navigates.
                    if (TextUtils.isEmpty(contentId)) {
                        return;
                    }
                    // One "to_detail" event carries the id, the source "Category" and both joined
                    // by a space, e.g. "Category 123" for id 123.
                    Map<String,String> eventMap = new HashMap<>();
                    eventMap.put("contentId", contentId);
                    eventMap.put("from", "Category");
                    eventMap.put("from+contentId", "Category" + " " + contentId);
                    MobclickAgent.onEvent(context, "to_detail", eventMap);
                    context.startActivity(new Intent(context, MovieDetailsActivity.class)
                            .putExtra("contentId", contentId));
                }
            });
        }
    }
}
