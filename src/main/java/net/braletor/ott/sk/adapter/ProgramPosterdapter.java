/*
 * Binds a list of category entries to poster cards in a RecyclerView: each card shows a
 * Glide-loaded poster, the name and an episode/score badge built in onBindViewHolder with help
 * from showJuji. The bound position is stored as the tag of the card's root layout. The holder's
 * focus and click listeners read that tag back: focus changes go to the OnItemFocusChangeListener,
 * and a click logs an analytics event and opens MovieDetailsActivity with the item's contentId.
 * setData only replaces the list reference and calls no notify method.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.MovieDetailsActivity;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.interfaces.OnItemFocusChangeListener;
import net.braletor.ott.sk.model.CategoryDetail;
import app.util.DeviceUtils;
import net.braletor.ott.sk.utils.CommonTimeUtils;
import net.braletor.ott.sk.utils.NetworkUtils;
import net.braletor.ott.sk.utils.StringUtils;
import net.braletor.ott.sk.view.AlwaysMarqueeTextView;

/**
 * 分类海报墙
 *
 */

public class ProgramPosterdapter extends RecyclerView.Adapter<ProgramPosterdapter.CetaRvViewHolder> {
    private Context mContext;
    /**
     * Kept by reference and null until setData runs; while null, getItemCount reports zero items.
     */
    private List<CategoryDetail.ListBean> dataList;
    private OnItemFocusChangeListener mOnCateItemListener;

    /**
     * The listener may be null, in which case focus changes are only logged.
     */
    public ProgramPosterdapter(Context mContext, OnItemFocusChangeListener listener) {
        this.mContext = mContext;
        this.mOnCateItemListener = listener;
    }

    public void setData(List<CategoryDetail.ListBean> data) {
        this.dataList = data;
    }

    @Override
    public CetaRvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_ceta_item, parent, false);
        CetaRvViewHolder viewHolder = new CetaRvViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CetaRvViewHolder holder, int position) {

        // The same drawable serves as placeholder and error image, so a slow, missing or failed
        // poster URL all show the category placeholder.
        Glide.with(mContext)
                .load(dataList.get(position).getPosterUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .placeholder(R.drawable.holder_cate)
                .error(R.drawable.holder_cate)
                .into(holder.iv_poster);
        holder.tv_name.setText(dataList.get(position).getName());
        // Four cases: not single-volume with a score, not single-volume only, score only, or
        // neither. For example, a TV series with volume count 0 at episode 12 and score "8.5" gets
        // "更新至12集 | 8.5" on the episode background.
        String juji_score_Str = "";
        if (dataList.get(position).getVolumnCount() != 1 && !StringUtils.isEmpty(dataList.get(position).getScore())) {
            juji_score_Str = showJuji(dataList.get(position)) + " | " + dataList.get(position).getScore();
            holder.tv_episode.setBackgroundResource(R.drawable.juji_bg_9);
        } else if (dataList.get(position).getVolumnCount() != 1) {//集数
            juji_score_Str = showJuji(dataList.get(position));
            holder.tv_episode.setBackgroundResource(R.drawable.juji_bg_9);
        } else if (!StringUtils.isEmpty(dataList.get(position).getScore())) {
            juji_score_Str = dataList.get(position).getScore();
            holder.tv_episode.setBackgroundResource(R.drawable.score_bg);
        } else {
            // With no episode info and no score, the background is cleared and the empty text is
            // set, so a recycled holder does not keep a previous item's badge.
            holder.tv_episode.setBackgroundResource(0);
        }
        holder.tv_episode.setText(juji_score_Str);
        // The listeners are attached once per holder, not per bind, so this tag is how they learn
        // which item the recycled card currently shows.
        holder.ll_hitem.setTag(position);
    }

    @Override
    public int getItemCount() {
        return null == dataList ? 0 : dataList.size();
    }

    /**
     * Views are looked up once per inflated item; the root is made focusable so D-pad focus lands
     * on the whole card.
     */
    public class CetaRvViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_hitem;
        public ImageView iv_poster;
        public RelativeLayout ll_tv;
        public AlwaysMarqueeTextView tv_name;
        public TextView tv_episode;

        public CetaRvViewHolder(View itemView) {
            super(itemView);
            ll_hitem = itemView.findViewById(R.id.ll_root);
            iv_poster = itemView.findViewById(R.id.iv_poster);
            ll_tv = itemView.findViewById(R.id.ll_name);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_episode = itemView.findViewById(R.id.tv_episode);
            ll_hitem.setFocusable(true);
            ll_hitem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.i("onFocusChange", "mOnCateItemFocusChangeListener" + String.valueOf(mOnCateItemListener));
                    // Unboxes the Integer tag set in onBindViewHolder; it is read at event time,
                    // so it reflects the latest bind.
                    int position = (int) ll_hitem.getTag();
                    if (mOnCateItemListener != null) {
                        mOnCateItemListener.onItemFocusChangeListener(v, ll_tv, hasFocus, position);
                    }
                }
            });
            ll_hitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) ll_hitem.getTag();
                    CategoryDetail.ListBean item = dataList.get(position);
                    String contentId = item.getContentId();
                    // A click on an item with an empty contentId does nothing: no event and no
                    // navigation.
                    if (!StringUtils.isEmpty(contentId)) {
                        Map<String, String> map = new HashMap();
                        map.put("SPID", SysConfig.SPID);
                        map.put("IPAddress", NetworkUtils.getIPAddress(true));
                        map.put("GUID", SysConfig.GUID);
                        map.put("Version", DeviceUtils.getVersionName(mContext));
                        map.put("Time", CommonTimeUtils.getCurrentTime());
                        map.put("UserId", SysConfig.USER_ID);
                        map.put("contentId", contentId);
                        map.put("from", "Category");
                        // Combines the source label and the id with a space, e.g. "Category 1001"
                        // for contentId "1001".
                        map.put("from+contentId", "Category" + " " + contentId);
                        MobclickAgent.onEvent(mContext, "to_detail", map);
                        mContext.startActivity(new Intent(mContext, MovieDetailsActivity.class).putExtra("contentId", contentId));
                    }
                }
            });
        }
    }

    //显示集/期
    private String showJuji(CategoryDetail.ListBean item) {
        // A volume count of 0 is treated as still running and shows the current number; any other
        // count shows the total. Only the exact TV-series type string uses the 集 unit, and any
        // other type, including null, uses 期. For example, a series with volume count 0 and
        // current number 5 gives "更新至5集", and another type with volume count 20 gives "20期全".
        String retStr;
        String typeStr = item.getProgramType();
        int volumeCount = item.getVolumnCount();
        int currentNum = item.getCurrentNum();
        if ("电视剧".equals(typeStr)) {
            if (volumeCount == 0) {//连载
                retStr = "更新至" + currentNum + "集";
            } else {
                retStr = volumeCount + "集全";
            }
        } else {
            if (volumeCount == 0) {//连载
                retStr = "更新至" + currentNum + "期";
            } else {
                retStr = volumeCount + "期全";
            }
        }
        return retStr;
    }

}
