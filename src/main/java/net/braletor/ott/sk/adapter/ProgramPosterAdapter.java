/*
 * Shows programme posters for a category in a RecyclerView, from a list supplied through setData.
 * Each bind loads the poster with Glide, sets the name, builds a badge from episode count and
 * score, and stores the position as the root view's tag. The holder's focus and click listeners
 * are attached once per holder and read that tag when an event fires, so reused holders always
 * report the position they were last bound to. A click logs an analytics event and opens
 * MovieDetailsActivity with the item's content id.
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

public class ProgramPosterAdapter extends RecyclerView.Adapter<ProgramPosterAdapter.CategoryViewHolder> {

    private Context mContext;
    private List<CategoryDetail.ListBean> dataList;
    private OnItemFocusChangeListener mOnCateItemListener;

    public ProgramPosterAdapter(Context context, OnItemFocusChangeListener listener) {
        mContext = context;
        mOnCateItemListener = listener;
    }

    /**
     * Only swaps the list reference. It does not notify the adapter, so the caller must trigger a
     * refresh afterwards.
     */
    public void setData(List<CategoryDetail.ListBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ProgramPosterAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_cate_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Glide caches both source and resized images on disk and shows holder_cate while loading
        // and on failure.
        Glide.with(mContext).load(dataList.get(position).getPosterUrl()).
                diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().placeholder(R.drawable.holder_cate).error(R.drawable.holder_cate).into(holder.iv_poster);
        holder.tv_name.setText(dataList.get(position).getName());

        String szInfo = "";
        // The badge combines episode info and score. With a volume count other than 1 and a score,
        // a TV series with count 0, current 12 and score 8.5 shows 更新至12集 | 8.5. A count of 1
        // shows just the score, or no text and no background when the score is also empty.
        if (dataList.get(position).getVolumnCount() != 1 && !StringUtils.isEmpty(dataList.get(position).getScore())) {
            szInfo = showJuji(dataList.get(position)) + " | " + dataList.get(position).getScore();
            holder.tv_episode.setBackgroundResource(R.drawable.juji_bg_9);
        } else if (dataList.get(position).getVolumnCount() != 1) {
            szInfo = showJuji(dataList.get(position));
            holder.tv_episode.setBackgroundResource(R.drawable.juji_bg_9);
        } else if (!StringUtils.isEmpty(dataList.get(position).getScore())) {
            szInfo = dataList.get(position).getScore();
            holder.tv_episode.setBackgroundResource(R.drawable.score_bg);
        } else {
            holder.tv_episode.setBackgroundResource(0);
        }

        holder.tv_episode.setText(szInfo);
        // The position is kept on the root view so the listeners created in the holder's
        // constructor can look it up when an event fires.
        holder.ll_hitem.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Before setData is called the list is null, so zero items are reported.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_hitem;
        public ImageView iv_poster;
        public RelativeLayout ll_tv;
        public AlwaysMarqueeTextView tv_name;
        public TextView tv_episode;

        public CategoryViewHolder(View view) {
            super(view);

            ll_hitem = (LinearLayout) view.findViewById(R.id.ll_root);
            iv_poster = (ImageView) view.findViewById(R.id.iv_poster);
            ll_tv = (RelativeLayout) view.findViewById(R.id.ll_name);
            tv_name = (AlwaysMarqueeTextView) view.findViewById(R.id.tv_name);
            tv_episode = (TextView) view.findViewById(R.id.tv_episode);
            // The root is made focusable so it can take focus and fire the focus listener below.
            ll_hitem.setFocusable(true);

            ll_hitem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    final int position = (int) ll_hitem.getTag();
                    if (mOnCateItemListener != null) {
                        // The name container ll_tv is passed along so the listener can act on the
                        // name area as well as on the focused view.
                        mOnCateItemListener.onItemFocusChangeListener(v, ll_tv, hasFocus, position);
                    }
                }
            });

            ll_hitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = (int) ll_hitem.getTag();
                    String szContentId = dataList.get(position).getContentId();
                    // An item without a content id does nothing on click: no event is logged and
                    // no screen opens.
                    if (StringUtils.isEmpty(szContentId)) {
                        return;
                    }
                    // The event parameters mix global configuration values, device data and the
                    // content id, and from is fixed to Category for this screen.
                    Map<String, String> eventParams = new HashMap<String, String>();
                    eventParams.put("SPID", SysConfig.SPID);
                    eventParams.put("IPAddress", NetworkUtils.getIPAddress(true));
                    eventParams.put("GUID", SysConfig.GUID);
                    eventParams.put("Version", DeviceUtils.getVersionName(mContext));
                    eventParams.put("Time", CommonTimeUtils.getCurrentTime());
                    eventParams.put("UserId", SysConfig.USER_ID);
                    eventParams.put("contentId", szContentId);
                    eventParams.put("from", "Category");//事件在程序中的页面位置
                    eventParams.put("from+contentId", "Category " + szContentId);//事件在程序中的页面位置
                    //统计
                    MobclickAgent.onEvent(mContext, "to_detail", eventParams);

                    mContext.startActivity(new Intent(mContext, MovieDetailsActivity.class).putExtra("contentId", szContentId));
                }
            });
        }

    }

    /**
     * Builds the episode text. TV series count in episodes (集) and other types in issues (期). A
     * volume count of 0 means the show is still updating, so the current number is shown, as in
     * 更新至12集. Otherwise the total is shown, so a count of 24 gives 24集全.
     */
    private String showJuji(CategoryDetail.ListBean data) {
        String szInfo = "";
        String szType = data.getProgramType();
        int nCount = data.getVolumnCount();
        int nCurrent = data.getCurrentNum();
        if ("电视剧".equals(szType)) {
            if (nCount == 0) {
                szInfo = "更新至" + nCurrent + "集";
            } else {
                szInfo = nCount + "集全";
            }
        } else {
            if (nCount == 0) {
                szInfo = "更新至" + nCurrent + "期";
            } else {
                szInfo = nCount + "期全";
            }
        }
        return szInfo;
    }

}
