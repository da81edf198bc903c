/*
 * Backs a grid of category posters from a list of CategoryDetail entries. getView reuses a row
 * view by keeping a PosterHolder in its tag, loads the poster with Glide, and shows the name, an
 * optional score and an episode badge. The mix of visible score and badge decides whether the
 * divider shows and which background the score/episode strip uses.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.CategoryDetail;
import net.braletor.ott.sk.utils.StringUtils;

public class CateGridAdapter extends BaseAdapter {

    private List<CategoryDetail.ListBean> dataList;
    private Context mContext;

    public CateGridAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Only replaces the list reference; it does not call notifyDataSetChanged.
     */
    public void setData(List<CategoryDetail.ListBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid can be attached before data arrives.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PosterHolder holder;
        View view;

        // A new view is inflated only when none is handed back for reuse; the holder in its tag
        // saves later findViewById calls.
        if (convertView == null) {

            holder = new PosterHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_cate_item, parent, false);
            holder.ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
            holder.ll_tv = (RelativeLayout) view.findViewById(R.id.ll_name);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_episode = (TextView) view.findViewById(R.id.tv_episode);
            holder.tv_update = (TextView) view.findViewById(R.id.tv_update);
            holder.tv_ji = (TextView) view.findViewById(R.id.tv_ji);
            holder.ll_juji = (LinearLayout) view.findViewById(R.id.ll_juji);
            holder.iv_poster = (ImageView) view.findViewById(R.id.iv_poster);
            holder.tv_score = (TextView) view.findViewById(R.id.tv_score);
            holder.imgDiv = (ImageView) view.findViewById(R.id.img_cate_div);
            holder.llSCoreJuji = (LinearLayout) view.findViewById(R.id.cate_ll_score_juji);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PosterHolder) view.getTag();
        }

        // The same placeholder stands in while loading and after a failed load, and every cache
        // level is used.
        Glide.with(mContext).load(dataList.get(position).getPosterUrl()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.holder_cate).error(R.drawable.holder_cate).into(holder.iv_poster);
        holder.tv_name.setText(dataList.get(position).getName());

        if (!StringUtils.isEmpty(dataList.get(position).getScore())) {
            holder.tv_score.setText(dataList.get(position).getScore());
            holder.tv_score.setVisibility(View.VISIBLE);
        } else {
            holder.tv_score.setVisibility(View.GONE);
        }

        // The episode badge is hidden for the "电影" program type or when the total volume count is
        // exactly 1.
        if ("电影".equals(dataList.get(position).getProgramType()) || dataList.get(position).getVolumnCount() == 1) {
            holder.ll_juji.setVisibility(View.GONE);
        } else {
            holder.ll_juji.setVisibility(View.VISIBLE);
            showJuji(dataList.get(position), holder.tv_episode, holder.tv_update, holder.tv_ji);
        }

        // The divider sits between score and badge, so it shows only when both are visible.
        if (holder.ll_juji.getVisibility() == View.VISIBLE && holder.tv_score.getVisibility() == View.VISIBLE) {
            holder.imgDiv.setVisibility(View.VISIBLE);
        } else {
            holder.imgDiv.setVisibility(View.GONE);
        }

        // Score alone uses score_bg, neither clears the background, and badge alone or both use
        // juji_bg_9.
        if (holder.tv_score.getVisibility() == View.VISIBLE && holder.ll_juji.getVisibility() == View.GONE) {
            holder.llSCoreJuji.setBackgroundResource(R.drawable.score_bg);
        } else if (holder.tv_score.getVisibility() == View.GONE && holder.ll_juji.getVisibility() == View.GONE) {
            holder.llSCoreJuji.setBackgroundResource(0);
        } else {
            holder.llSCoreJuji.setBackgroundResource(R.drawable.juji_bg_9);
        }

        return view;
    }

    /**
     * Fills the episode badge. A volume count of 0 means the series is still running: the current
     * number follows "更新至", for example 12 with "集". Otherwise the total count shows with the "全"
     * suffix. Type "电视剧" uses the "集" unit and every other type uses "期".
     */
    private void showJuji(CategoryDetail.ListBean entity, TextView tv_episode, TextView tv_update, TextView tv_ji) {

        String dsj = entity.getProgramType();
        int showCount = entity.getVolumnCount();
        int Count = entity.getCurrentNum();

        if ("电视剧".equals(dsj)) {

            if (showCount == 0) {
                tv_update.setText("更新至");
                tv_episode.setText(Count + "");
                tv_ji.setText("集");
                tv_update.setVisibility(View.VISIBLE);
            } else {
                tv_update.setVisibility(View.GONE);
                tv_episode.setText(showCount + "");
                tv_ji.setText("集全");
            }

        } else {

            if (showCount == 0) {
                tv_update.setText("更新至");
                tv_episode.setText(Count + "");
                tv_ji.setText("期");
                tv_update.setVisibility(View.VISIBLE);
            } else {
                tv_update.setVisibility(View.GONE);
                tv_episode.setText(showCount + "");
                tv_ji.setText("期全");
            }
        }
    }

    public class PosterHolder {
        public TextView tv_episode, tv_update, tv_name, tv_ji, tv_score;
        public LinearLayout ll_juji, ll_root, llSCoreJuji;
        public ImageView iv_poster, imgDiv;
        public RelativeLayout ll_tv;
    }

}
