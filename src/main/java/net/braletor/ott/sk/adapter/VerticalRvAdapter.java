/*
 * Binds TopicInfo.ListBean items into vertical poster tiles that show a name, an optional score
 * and an episode or issue label. onBindViewHolder fills the views, picks the label area's
 * background and divider from what is visible, and stores the adapter position as a tag on the
 * tile root. The focus and click listeners are built once per holder in VerRvViewHolder and read
 * that tag when they fire. This is how a recycled holder acts on the item it currently shows.
 * Focus changes are broadcast as PageEvent on the default EventBus. A click picks a destination
 * screen from the item's action code.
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
import net.braletor.ott.sk.utils.NetworkUtils;
import net.braletor.ott.sk.utils.StringUtils;

public class VerticalRvAdapter extends RecyclerView.Adapter<VerticalRvAdapter.VerRvViewHolder> {

    private Context mContext;
    private List<TopicInfo.ListBean> dataList;
    /**
     * Lift size passed to the focus animations, taken from the px50 dimension.
     */
    private int px_sp;

    /**
     * getDimensionPixelSize already returns an int, so its string form has no dot. The split
     * yields one element and px_sp ends up equal to spTemp: 50 becomes "50", which parses back to
     * 50.
     */
    public VerticalRvAdapter(Context context) {
        this.mContext = context;
        int spTemp = context.getResources().getDimensionPixelSize(R.dimen.px50);
        String spTemps = "" + spTemp;
        String[] split = spTemps.split("\\.");
        px_sp = Integer.parseInt(split[0]);
    }

    /**
     * Replaces the list without notifying the adapter; the caller must send the notify call. Until
     * this is called the list is null and getItemCount reports 0.
     */
    public void setData(List<TopicInfo.ListBean> bean) {
        this.dataList = bean;
    }

    @Override
    public VerRvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_vtopic_item, parent, false);
        return new VerRvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VerRvViewHolder helper, int position) {
        // The same holder_cate drawable is shown while loading and when loading fails.
        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
        Glide.with(mContext).load(dataList.get(position).getPosterUrl())
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.holder_cate)
                .error(R.drawable.holder_cate)
                .into(helper.iv_poster);
        helper.tv_name.setText(dataList.get(position).getName());
        // An empty score hides the score view entirely instead of showing a blank badge.
        if (!StringUtils.isEmpty(dataList.get(position).getScore())) {
            helper.tv_score.setText(dataList.get(position).getScore() + "");
            helper.tv_score.setVisibility(View.VISIBLE);
        } else {
            helper.tv_score.setVisibility(View.GONE);
        }
        // The episode block is hidden for the "电影" program type and for single-volume items. Every
        // other item gets its label text from showJuji.
        if ("电影".equals(dataList.get(position).getProgramType()) || dataList.get(position).getVolumnCount() == 1) {
            helper.ll_juji.setVisibility(View.GONE);
        } else {
            helper.ll_juji.setVisibility(View.VISIBLE);
            showJuji(dataList.get(position), helper.tv_juji, helper.tv_update, helper.tv_ji);
        }
        // The divider between score and episode block appears only when both are visible.
        if (helper.ll_juji.getVisibility() == View.VISIBLE && helper.tv_score.getVisibility() == View.VISIBLE) {
            helper.imgVTopicDiv.setVisibility(View.VISIBLE);
        } else {
            helper.imgVTopicDiv.setVisibility(View.GONE);
        }
        // The background is score_bg for a score alone, none when both are hidden, and juji_bg_9
        // whenever the episode block is visible, with or without a score.
        if (helper.tv_score.getVisibility() == View.VISIBLE && helper.ll_juji.getVisibility() == View.GONE) {
            helper.llVTopicScoreJuji.setBackgroundResource(R.drawable.score_bg);
        } else if (helper.tv_score.getVisibility() == View.GONE && helper.ll_juji.getVisibility() == View.GONE) {
            helper.llVTopicScoreJuji.setBackgroundResource(0);
        } else {
            helper.llVTopicScoreJuji.setBackgroundResource(R.drawable.juji_bg_9);
        }
        // The listeners created in the holder read this tag, so it must be set on every bind for
        // them to act on the current item.
        helper.ll_hitem.setTag(position);
    }

    @Override
    public int getItemCount() {
        if (dataList == null) {
            return 0;
        } else {
            return dataList.size();
        }
    }


    /**
     * Fills the three label parts. The unit is "集" for the "电视剧" type and "期" for every other
     * type.
     */
    private void showJuji(TopicInfo.ListBean homeData, TextView tv_juji, TextView tv_update, TextView tv_ji) {
        String programType = homeData.getProgramType();
        int volumnCount = homeData.getVolumnCount();//总集数
        int currentNum = homeData.getCurrentNum();//当前集数
        if ("电视剧".equals(programType)) {
            // A volume count of 0 means the latest episode or issue is shown, prefixed with "更新至".
            // With currentNum 12 the label reads "更新至", "12", "集". A positive count shows the
            // total with a complete-set unit: 40 reads "40", "集全".
            if (volumnCount == 0) {
                tv_update.setText("更新至");
                tv_juji.setText("" + currentNum);
                tv_ji.setText("集");
                tv_update.setVisibility(View.VISIBLE);
            } else {
                tv_update.setVisibility(View.GONE);
                tv_juji.setText("" + volumnCount);
                tv_ji.setText("集全");
            }
        } else {
            if (volumnCount == 0) {
                tv_update.setText("更新至");
                tv_juji.setText("" + currentNum);
                tv_ji.setText("期");
                tv_update.setVisibility(View.VISIBLE);
            } else {
                tv_update.setVisibility(View.GONE);
                tv_juji.setText("" + volumnCount);
                tv_ji.setText("期全");
            }
        }
    }

    public class VerRvViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_hitem;
        public ImageView iv_poster;
        public RelativeLayout ll_tv;
        public TextView tv_name;
        public TextView tv_score;
        public TextView tv_juji;
        public TextView tv_update;
        public TextView tv_ji;
        public LinearLayout ll_juji;
        public LinearLayout llVTopicScoreJuji;
        public ImageView imgVTopicDiv;

        public VerRvViewHolder(View itemView) {
            super(itemView);
            ll_hitem = (LinearLayout) itemView.findViewById(R.id.ll_vitem);
            iv_poster = (ImageView) itemView.findViewById(R.id.iv_poster);
            ll_tv = (RelativeLayout) itemView.findViewById(R.id.ll_tv);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_score = (TextView) itemView.findViewById(R.id.tv_score);
            tv_juji = (TextView) itemView.findViewById(R.id.tv_juji);
            tv_update = (TextView) itemView.findViewById(R.id.tv_update);
            tv_ji = (TextView) itemView.findViewById(R.id.tv_ji);
            ll_juji = (LinearLayout) itemView.findViewById(R.id.ll_juji);
            llVTopicScoreJuji = (LinearLayout) itemView.findViewById(R.id.ll_vtopic_score_juji);
            imgVTopicDiv = (ImageView) itemView.findViewById(R.id.img_vtopic_div);

            // The listener is attached once per holder, not per bind, and finds the position
            // through the tag set in onBindViewHolder.
            ll_hitem.setFocusable(true);
            ll_hitem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    int position = (int) ll_hitem.getTag();
                    // A PageEvent with the tile's position is posted on both gaining and losing
                    // focus, before the tile changes its own look.
                    EventBus.getDefault().post(new PageEvent(position));
                    if (hasFocus) {
                        ll_tv.setVisibility(View.VISIBLE);
                        // On focus the text area becomes visible and the tile lifts by px_sp. On
                        // blur the area becomes INVISIBLE, which still keeps its space in the
                        // layout, and the tile drops back.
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
                    TopicInfo.ListBean listBean = dataList.get((int) ll_hitem.getTag());
                    int contentType = listBean.getAction();
                    final String contentId = listBean.contentId;
                    // Items without a contentId ignore clicks, whatever their action code.
                    if (StringUtils.isEmpty(contentId)) {
                        return;
                    }
                    // Action codes 0 and 1 open the detail page, 2 opens the live detail page, and
                    // 5 starts the player directly. Any other code does nothing.
                    switch (contentType) {
                        case 0:
                        case 1:
                            // Before navigating, a "to_detail" analytics event is sent with
                            // device, user, time and content fields. The "from" value is
                            // "Recommend" for code 0 and "Category" for code 1. For contentId
                            // "88", code 0 gives "from+contentId" = "Recommend 88".
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("SPID", SysConfig.SPID);
                            map.put("IPAddress", NetworkUtils.getIPAddress(true));
                            map.put("GUID", SysConfig.GUID);
                            map.put("Version", DeviceUtils.getVersionName(mContext));
                            map.put("Time", CommonTimeUtils.getCurrentTime());
                            map.put("UserId", SysConfig.USER_ID);
                            map.put("contentId", contentId);
                            if (contentType==0){
                                map.put("from", "Recommend");
                                map.put("from+contentId", "Recommend "+contentId);
                            }else if (contentType==1){
                                map.put("from", "Category");
                                map.put("from+contentId", "Category "+contentId);
                            }
                            MobclickAgent.onEvent(mContext, "to_detail", map);
                            Intent intent = new Intent(mContext, MovieDetailsActivity.class).putExtra("contentId", contentId);
                            mContext.startActivity(intent);
                            // When the tile is hosted inside a detail page, that page finishes
                            // after starting the new one, so opening related items does not pile
                            // up detail screens.
                            if (mContext instanceof MovieDetailsActivity) {
                                ((MovieDetailsActivity) mContext).finish();
                            }
                            break;
                        case 2:
                            mContext.startActivity(new Intent(mContext, LiveDetailActivity.class).putExtra("contentId", contentId));
                            break;
                        // The player receives a PlayerContentInfo built from the item's id, name,
                        // program type and code under "DATA", with "MODE" set to 1.
                        case 5:
                            PlayerContentInfo playerContentInfo = new PlayerContentInfo();
                            playerContentInfo.setContentId(contentId);
                            playerContentInfo.setTitle(listBean.getName());
                            playerContentInfo.setTypeName(listBean.getProgramType());
                            playerContentInfo.setSeriesCode(listBean.getCode());
                            mContext.startActivity(new Intent(mContext, SKPlayerActivity.class).putExtra("DATA",  playerContentInfo).putExtra("MODE", 1));
                            break;
                    }
                }
            });
        }
    }
}
