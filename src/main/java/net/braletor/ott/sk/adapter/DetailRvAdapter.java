/*
 * Fills the recommendation row on a movie details screen. Each item shows a poster, a name, an
 * optional score and an episode badge, scales up on focus, and on click opens MovieDetailsActivity
 * for its contentId. setData only stores the list, so the caller must refresh the adapter
 * afterwards; while the list is null, getItemCount reports zero. The holder's click handler finds
 * its item through the position stored as the view tag at bind time.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.MovieDetailsActivity;
import net.braletor.ott.sk.model.DetailRecommendBean;
import net.braletor.ott.sk.utils.AnimUtils;
import net.braletor.ott.sk.utils.StringUtils;

/**
 * 名称 ：影片详情页推荐列表的适配器
 */
public class DetailRvAdapter extends RecyclerView.Adapter<DetailRvAdapter.VerRvViewHolder> {

    private Context mContext;
    private List<DetailRecommendBean.RecommendListBean> dataList;
    /**
     * Scale amount passed to AnimUtils for the focus animations, taken from R.dimen.px50.
     */
    private int px_sp;

    public DetailRvAdapter(Context mContext) {
        this.mContext = mContext;
        // 取尺寸的整数部分，用于焦点缩放动画
        int px = mContext.getResources().getDimensionPixelSize(R.dimen.px50);
        // The pixel size is an int, so the text has no dot and the split keeps it whole; a size of
        // 50 gives "50", then 50.
        String s = "" + px;
        px_sp = Integer.parseInt(s.split("\\.")[0]);
    }

    /**
     * Stores the reference without notifying; call notifyDataSetChanged or a similar method
     * afterwards for the rows to update.
     */
    public void setData(List<DetailRecommendBean.RecommendListBean> recommendListBean) {
        this.dataList = recommendListBean;
    }

    public class VerRvViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_hitem;
        public ImageView iv_poster;
        public RelativeLayout ll_tv;
        public TextView tv_name, tv_score, tv_juji, tv_update, tv_ji;
        public LinearLayout ll_juji, llVTopicScoreJuji;
        public ImageView imgVTopicDiv;

        public VerRvViewHolder(View view) {
            super(view);
            ll_hitem = view.findViewById(R.id.ll_vitem);
            iv_poster = view.findViewById(R.id.iv_poster);
            ll_tv = view.findViewById(R.id.ll_tv);
            tv_name = view.findViewById(R.id.tv_name);
            tv_score = view.findViewById(R.id.tv_score);
            tv_juji = view.findViewById(R.id.tv_juji);
            tv_update = view.findViewById(R.id.tv_update);
            tv_ji = view.findViewById(R.id.tv_ji);
            ll_juji = view.findViewById(R.id.ll_juji);
            llVTopicScoreJuji = view.findViewById(R.id.ll_vtopic_score_juji);
            imgVTopicDiv = view.findViewById(R.id.img_vtopic_div);
            // Focus and click listeners are attached once per holder here, not on every bind, so
            // they can only reach the row's data through the tag set in onBindViewHolder.
            ll_hitem.setFocusable(true);
            ll_hitem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The title overlay is shown only while focused; INVISIBLE on blur keeps
                        // its space, so the layout does not shift.
                        ll_tv.setVisibility(View.VISIBLE);
                        AnimUtils.startUpAnimation(v, px_sp);
                    } else {
                        ll_tv.setVisibility(View.INVISIBLE);
                        AnimUtils.startDownAnimation(v, px_sp);
                    }
                }
            });

            ll_hitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the Integer position written at bind time; an item whose
                    // contentId is empty does nothing on click.
                    String contentId = dataList.get((Integer) ll_hitem.getTag()).getContentId();
                    if (StringUtils.isEmpty(contentId)) return;
                    mContext.startActivity(new Intent(mContext, MovieDetailsActivity.class).putExtra("contentId", contentId));
                    // When opened from a details screen, that screen is finished, so moving
                    // between recommendations replaces it instead of stacking details pages.
                    if (mContext instanceof MovieDetailsActivity) {
                        ((MovieDetailsActivity) mContext).finish();
                    }
                }
            });

        }
    }

    @Override
    public VerRvViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_vtopic_item, viewGroup, false);
        VerRvViewHolder viewHolder = new VerRvViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VerRvViewHolder holder, int position) {
        // 设置海报
        Glide.with(mContext).load(dataList.get(position).getPosterUrl()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.holder_cate).error(R.drawable.holder_cate).into(holder.iv_poster);
        // 展示名称
        holder.tv_name.setText(dataList.get(position).getName());
        // 设置评分
        if (!StringUtils.isEmpty(dataList.get(position).getScore())) {
            holder.tv_score.setText(dataList.get(position).getScore() + "");
            holder.tv_score.setVisibility(View.VISIBLE);
        } else {
            holder.tv_score.setVisibility(View.GONE);
        }

        // Films and titles with a volume count of 1 hide the episode badge; every other item shows
        // it, filled in by showJuji.
        if ("电影".equals(dataList.get(position).getProgramType()) || dataList.get(position).getVolumnCount() == 1) {
            // 剧集数不显示
            holder.ll_juji.setVisibility(View.GONE);
        } else {
            // 剧集集数
            holder.ll_juji.setVisibility(View.VISIBLE);
            showJuji(dataList.get(position), holder.tv_juji, holder.tv_update, holder.tv_ji);
        }

        // The divider between score and episode count appears only when both are visible.
        if (holder.ll_juji.getVisibility() == View.VISIBLE && holder.tv_score.getVisibility() == View.VISIBLE) {
            holder.imgVTopicDiv.setVisibility(View.VISIBLE);
        } else {
            holder.imgVTopicDiv.setVisibility(View.GONE);
        }

        // The background follows what is shown: score alone uses score_bg, neither clears it, and
        // episode count alone or with score uses juji_bg_9.
        if (holder.tv_score.getVisibility() == View.VISIBLE && holder.ll_juji.getVisibility() == View.GONE) {
            holder.llVTopicScoreJuji.setBackgroundResource(R.drawable.score_bg);
        } else if (holder.tv_score.getVisibility() == View.GONE && holder.ll_juji.getVisibility() == View.GONE) {
            holder.llVTopicScoreJuji.setBackgroundResource(0);
        } else {
            holder.llVTopicScoreJuji.setBackgroundResource(R.drawable.juji_bg_9);
        }

        // Read by the click listener to find this row's item.
        holder.ll_hitem.setTag(position);

    }

    @Override
    public int getItemCount() {
        // Zero until setData supplies a list.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Fills the three episode views from the item: type "电视剧" uses the 集 unit, any other type uses
     * 期, and a volume count of 0 means the title is still running. For example, a series with
     * count 0 and current number 12 shows "更新至", "12", "集". A variety show with count 20 hides the
     * update label and shows "20", "期全".
     */
    private void showJuji(DetailRecommendBean.RecommendListBean dataBean, TextView tv_juji1, TextView tv_update1, TextView tv_ji1) {
        // 设置剧集状态
        String name = dataBean.getProgramType();
        int juji = dataBean.getVolumnCount();
        int nowJi = dataBean.getCurrentNum();
        if ("电视剧".equals(name)) {//[集、期]
            if (juji == 0) {// 电视剧连载中
                tv_update1.setText("更新至");
                tv_juji1.setText(nowJi + "");
                tv_ji1.setText("集");
                tv_update1.setVisibility(View.VISIBLE);
            } else {// 电视剧已完结
                tv_update1.setVisibility(View.GONE);
                tv_juji1.setText(juji + "");
                tv_ji1.setText("集全");
            }
        } else {
            if (juji == 0) {// 综艺连载中
                tv_update1.setText("更新至");
                tv_juji1.setText(nowJi + "");
                tv_ji1.setText("期");
                tv_update1.setVisibility(View.VISIBLE);
            } else {// 综艺已完结
                tv_update1.setVisibility(View.GONE);
                tv_juji1.setText(juji + "");
                tv_ji1.setText("期全");
            }
        }
    }

}
