/*
 * Shows a horizontal row of topic posters, each with a name, an optional score and an optional
 * episode-count strip. Focus and click listeners are built once per view holder and read the bound
 * position from the item view's tag. Each focus change posts a PageEvent with that position on
 * EventBus and animates the card by the px45 dimension. A click looks at the item's action code
 * and opens a movie detail screen (also logging an analytics event), a live detail screen or the
 * player directly.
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

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.LiveDetailActivity;
import net.braletor.ott.sk.activity.MovieDetailsActivity;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.event.PageEvent;
import net.braletor.ott.sk.model.PlayerContentInfo;
import net.braletor.ott.sk.model.TopicInfo;
import net.braletor.ott.sk.activity.SKPlayerActivity;
import net.braletor.ott.sk.utils.AnimUtils;
import app.util.DeviceUtils;
import net.braletor.ott.sk.utils.CommonTimeUtils;
import net.braletor.ott.sk.utils.GlideUtils;
import net.braletor.ott.sk.utils.NetworkUtils;
import net.braletor.ott.sk.utils.StringUtils;

public class HorizontalRvAdapter extends RecyclerView.Adapter<HorizontalRvAdapter.HoriRvViewHolder> {

    private Context mContext;
    private List<TopicInfo.ListBean> dataList;
    /**
     * Pixel size of the px45 dimension, used as the raise and lower distance of the focus
     * animations.
     */
    private int px_sp;

    public HorizontalRvAdapter(Context context) {
        this.mContext = context;
        px_sp = Integer.parseInt(mContext.getResources().getDimensionPixelSize(R.dimen.px45) + "".split("\\.")[0]);
    }

    /**
     * Only the list reference is replaced; nothing is redrawn until a notify call is made on the
     * adapter.
     */
    public void setData(List<TopicInfo.ListBean> data) {
        dataList = data;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so the adapter draws nothing before setData.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onBindViewHolder(HoriRvViewHolder holder, int position) {
        GlideUtils.setImage(mContext, dataList.get(position).posterUrl, holder.iv_poster, R.drawable.holder_topic);
        holder.tv_name.setText(dataList.get(position).getName());
        // The score badge shows only for a non-empty score; otherwise it is removed from the
        // layout entirely.
        if (!StringUtils.isEmpty(dataList.get(position).getScore()))
        {
            holder.tv_score.setText(dataList.get(position).getScore() + "");
            holder.tv_score.setVisibility(View.VISIBLE);
        } else {
            holder.tv_score.setVisibility(View.GONE);
        }

        // The episode strip is hidden for the movie program type or a single volume. Any other
        // count, including 0, shows it through showJuji.
        if ("电影".equals(dataList.get(position).getProgramType()) || dataList.get(position).getVolumnCount() == 1) {
            holder.ll_juji.setVisibility(View.GONE);
        } else {
            holder.ll_juji.setVisibility(View.VISIBLE);
            showJuji(dataList.get(position), holder.tv_juji, holder.tv_update, holder.tv_ji);
        }

        // The position is stored as a tag because the listeners are created once per holder and
        // must read the row the holder currently shows.
        holder.ll_hitem.setTag(position);

        // The divider between score and episode strip appears only when both of them are visible.
        if (holder.ll_juji.getVisibility() == View.VISIBLE && holder.tv_score.getVisibility() == View.VISIBLE){
            holder.imgHTopicDiv.setVisibility(View.VISIBLE);
        }else {
            holder.imgHTopicDiv.setVisibility(View.GONE);
        }

        // Background choice: only a score gives score_bg, neither element gives no background, and
        // a visible episode strip, with or without a score, gives juji_bg_9.
        if (holder.tv_score.getVisibility() == View.VISIBLE && holder.ll_juji.getVisibility() == View.GONE) {
            holder.llHTopicScoreJuji.setBackgroundResource(R.drawable.score_bg);
        } else if (holder.tv_score.getVisibility() == View.GONE && holder.ll_juji.getVisibility() == View.GONE) {
            holder.llHTopicScoreJuji.setBackgroundResource(0);
        } else {
            holder.llHTopicScoreJuji.setBackgroundResource(R.drawable.juji_bg_9);
        }
    }

    @Override
    public HoriRvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_htopic_item, parent, false);
        HoriRvViewHolder holder = new HoriRvViewHolder(view);
        return holder;
    }


    public class HoriRvViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_hitem;
        public ImageView iv_poster;
        public RelativeLayout ll_tv;
        public TextView tv_name;
        public TextView tv_juji;
        public TextView tv_score;
        public TextView tv_update;
        public TextView tv_ji;
        public LinearLayout ll_juji;
        public LinearLayout llHTopicScoreJuji;
        public ImageView imgHTopicDiv;


        public HoriRvViewHolder(View itemView) {
            super(itemView);
            ll_hitem = (LinearLayout) itemView.findViewById(R.id.ll_hitem);
            iv_poster = (ImageView) itemView.findViewById(R.id.iv_poster);
            ll_tv = (RelativeLayout) itemView.findViewById(R.id.ll_tv);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_juji = (TextView) itemView.findViewById(R.id.tv_juji);
            tv_score = (TextView) itemView.findViewById(R.id.tv_score);
            tv_update = (TextView) itemView.findViewById(R.id.tv_update);
            tv_ji = (TextView) itemView.findViewById(R.id.tv_ji);
            ll_juji = (LinearLayout) itemView.findViewById(R.id.ll_juji);
            llHTopicScoreJuji = (LinearLayout) itemView.findViewById(R.id.htopic_ll_score_juji);
            imgHTopicDiv = (ImageView) itemView.findViewById(R.id.img_htopic_div);

            // A PageEvent with the position is posted on both focus gain and focus loss. Gaining
            // focus then shows the title bar, starts the title's selected state and raises the
            // card; losing focus reverses all three.
            ll_hitem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    int position = (int) ll_hitem.getTag();
                    PageEvent message = new PageEvent(position);
                    EventBus.getDefault().post(message);

                    if (hasFocus) {
                        ll_tv.setVisibility(View.VISIBLE);
                        tv_name.setSelected(true);
                        AnimUtils.startUpAnimation(view, px_sp);
                    } else {
                        ll_tv.setVisibility(View.INVISIBLE);
                        tv_name.setSelected(false);
                        AnimUtils.startDownAnimation(view, px_sp);
                    }
                }
            });

            ll_hitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) ll_hitem.getTag();
                    TopicInfo.ListBean data = dataList.get(position);
                    int action = data.getAction();

                    String contentId = data.contentId;

                    // Items without a content id ignore the click for every action code.
                    if (StringUtils.isEmpty(contentId)) return;

                    switch (action) {
                        // Action 1 logs a to_detail analytics event with device, user and source
                        // fields before opening the movie details. If this adapter runs inside a
                        // MovieDetailsActivity, that screen is finished, so a detail screen
                        // replaces the current one instead of stacking on it.
                        case 1: // movie detail
                            //友盟事件统计
                            Map<String, String> map = new HashMap<>();
                            map.put("SPID", SysConfig.SPID);
                            map.put("IPAddress", NetworkUtils.getIPAddress(true));
                            map.put("GUID", SysConfig.GUID);
                            map.put("Version", DeviceUtils.getVersionName(mContext));
                            map.put("Time", CommonTimeUtils.getCurrentTime());
                            map.put("UserId", SysConfig.USER_ID);
                            map.put("from", "HorizontalTopic");
                            map.put("contentId", contentId);
                            map.put("from+contentId", "HorizontalTopic" + " " + contentId);
                            MobclickAgent.onEvent(mContext, "to_detail", map);
                            mContext.startActivity(new Intent(mContext, MovieDetailsActivity.class).putExtra("contentId", contentId));
                            if (mContext instanceof MovieDetailsActivity)
                                ((MovieDetailsActivity) mContext).finish();
                            break;
                        case 2: // live detail
                            mContext.startActivity(new Intent(mContext, LiveDetailActivity.class).putExtra("contentId", contentId));
                            break;
                        // Action 5 skips the detail screen: it builds a PlayerContentInfo from the
                        // item's id, type, code and name and starts the player with MODE 1.
                        case 5: // direct playback
                            PlayerContentInfo playerContentInfo = new PlayerContentInfo();
                            playerContentInfo.setContentId(contentId);
                            playerContentInfo.setTypeName(data.getProgramType());
                            playerContentInfo.setSeriesCode(data.getCode());
                            playerContentInfo.setTitle(data.getName());
                            mContext.startActivity(new Intent(mContext, SKPlayerActivity.class).putExtra("DATA", playerContentInfo).putExtra("MODE", 1));
                            break;
                        // Any action code other than 1, 2 or 5 does nothing.
                        default:
                            break;
                    }
                }
            });

        }
    }

    /**
     * Fills the episode strip from the item's counts. The unit is 集 for the 电视剧 program type and 期
     * for every other type. A volume count of 0 shows 更新至 with currentNum; any other count hides
     * that label and shows the total followed by 集全 or 期全.
     */
    private void showJuji(TopicInfo.ListBean bean, TextView tvtopJuji, TextView tvtopUpdate, TextView tvTopJi) {
        String programType = bean.getProgramType();
        int volumnCount = bean.getVolumnCount();
        int currentNum = bean.getCurrentNum();
        if ("电视剧".equals(programType)) {
            // For example, a 电视剧 item with volume count 0 and currentNum 12 reads 更新至 12 集, while
            // one with volume count 40 reads 40 集全.
            if (volumnCount == 0) {
                tvtopUpdate.setText("更新至");
                tvtopJuji.setText(currentNum + "");
                tvTopJi.setText("集");
                tvtopUpdate.setVisibility(View.VISIBLE);
            } else {
                tvtopUpdate.setVisibility(View.GONE);
                tvtopJuji.setText(volumnCount + "");
                tvTopJi.setText("集全");
            }
        } else {
            if (volumnCount == 0) {
                tvtopUpdate.setText("更新至");
                tvtopJuji.setText(currentNum + "");
                tvTopJi.setText("期");
                tvtopUpdate.setVisibility(View.VISIBLE);
            } else {
                tvtopUpdate.setVisibility(View.GONE);
                tvtopJuji.setText(volumnCount + "");
                tvTopJi.setText("期全");
            }
        }
    }
}
