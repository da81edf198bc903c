/*
 * Shows a grid of program posters, one cell per CategoryDetail.ListBean in the supplied list. Each
 * bind fills the score, the episode badge, the poster and the name, then attaches fresh focus and
 * click listeners to the cell's root layout. Focus enlarges the cell and adds a border; clicks go
 * to the OnItemClickListener given at construction. The adapter reads the caller's list directly,
 * so it must not be null.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.interfaces.OnItemClickListener;
import net.braletor.ott.sk.model.CategoryDetail;
import net.braletor.ott.sk.tools.AnimUtils;
import net.braletor.ott.sk.tools.StringUtils;

public class ProgramRecyclerAdapter extends RecyclerView.Adapter<ProgramRecyclerAdapter.ViewHolder> implements View.OnFocusChangeListener {
    private Context mContext;
    private OnItemClickListener itemClickListener;
    /**
     * The caller's list reference is stored as is; getItemCount and every bind read it, so later
     * edits to that list show up here.
     */
    private List<CategoryDetail.ListBean> dataList;

    public ProgramRecyclerAdapter(Context mContext, List<CategoryDetail.ListBean> dataList, OnItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the parent's layout params apply
        // while RecyclerView stays in charge of adding the view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pro_gv_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final CategoryDetail.ListBean item = dataList.get(position);
        //图片上面评分
        if(TextUtils.isEmpty(item.getScore())){
            // INVISIBLE keeps the badge's space in the layout, so posters line up whether or not
            // an item has a score; null or empty scores are both hidden.
            holder.tv_score.setVisibility(View.INVISIBLE);
        }else{
            holder.tv_score.setVisibility(View.VISIBLE);
            holder.tv_score.setText("评分" + item.getScore());
        }
        //剧集
        String type = item.getProgramType();
        int exhibitionType = item.getExhibitionType();
        int volumeCount = item.getVolumnCount();
        int currentNum = item.getCurrentNum();
        //电影或只有一集的节目隐藏shadow
        if ("电影".equals(type) || (item.getVolumnCount() == 1)) {
            holder.rl_shadow.setVisibility(View.INVISIBLE);
        } else {
            holder.rl_shadow.setVisibility(View.VISIBLE);
        }
        /**
         * 展示类型
         * 集  电视剧
         * 期  综艺
         */
        if (1 == exhibitionType) {
            //判断是否已全部更新
            if (volumeCount == currentNum) {
                holder.tv_series.setText(volumeCount + "集全");
            } else {
                holder.tv_series.setText("更新至" + currentNum + "集");
            }
        } else {
            if (volumeCount == currentNum) {
                holder.tv_series.setText(volumeCount + "期全");
            } else {
                holder.tv_series.setText("更新至" + currentNum + "期");
            }
        }

        String picUrl = item.getPosterUrl();
        // The same drawable serves as placeholder while loading and as fallback on error;
        // DiskCacheStrategy.ALL caches both the source image and the resized result.
        Glide.with(mContext).load(picUrl).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.off_placeholder).error(R.drawable.off_placeholder).into(holder.iv_pic);

        String name = item.getName();
        if (!StringUtils.isEmpty(name)) {
            holder.tv_name.setText(name);
        }


        // The view passed to the callback is rl_rootView itself, so the findViewById calls search
        // only this cell's subtree. Each bind replaces the listener, so a recycled holder never
        // keeps a stale one.
        holder.rl_rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // A scale factor of 1.08 enlarges the cell by 8%; selecting the name lets the
                    // TextView show its selected state while focused.
                    AnimUtils.startEnlargeScaleAnimation(view, 1.08f);
                    ((TextView) view.findViewById(R.id.category_tv_name)).setSelected(true);
                    ((ImageView) view.findViewById(R.id.category_img)).setBackgroundResource(R.drawable.common_item_border);

                } else {
                    AnimUtils.startNarrowScaleAnimation(view);
                    ((TextView) view.findViewById(R.id.category_tv_name)).setSelected(false);
                    ((ImageView) view.findViewById(R.id.category_img)).setBackgroundResource(R.color.transparent);
                }
            }
        });

        holder.rl_rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the cell was bound, not looked up again at
                // click time.
                itemClickListener.onCellClick(v, position);
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_pic;
        TextView tv_name;
        TextView tv_series;
        RelativeLayout rl_shadow;
        RelativeLayout rl_rootView;
        TextView tv_score;

        public ViewHolder(View view) {
            super(view);
            iv_pic = (ImageView) view.findViewById(R.id.category_img);
            tv_name = (TextView) view.findViewById(R.id.category_tv_name);
            tv_series = (TextView) view.findViewById(R.id.category_tv_series);
            rl_shadow = (RelativeLayout) view.findViewById(R.id.category_rl_shadow);
            rl_rootView = (RelativeLayout) view.findViewById(R.id.category_rl_root);
            tv_score = (TextView) view.findViewById(R.id.category_tv_score);

        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the adapter positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
