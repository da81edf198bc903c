/*
 * Binds the movies of a second download list to rows that show cover, title, progress bar, state
 * text and receive speed, with no focus or click handling. getView fills each row through an
 * SDViewHolder. It then gives the movie's download handler a DownLoadRequestCallBack once and tags
 * the handler's callback with a weak reference to the holder, so download events redraw the row
 * through refresh. The speed counters are shared by all rows of one adapter. UpdateAdapter reloads
 * the list from the download manager's SD2 movies.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.net.TrafficStats;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.drm.DownLoadManager;
import net.braletor.ott.sk.drm.MovieBean;
import net.braletor.ott.sk.utils.GlideUtils;
import net.braletor.ott.sk.tools.LogUtils;
import net.braletor.ott.sk.tools.NetworkUtils;
import net.braletor.ott.sk.tools.ToastUtils;

/**
 * @description: 已完成、缓存中的电影
 */
public class SDDownMovieAdapter extends BaseAdapter {

    private String TAG = "SDDownMovieAdapter";
    private Context context;
    private List<MovieBean> list;
    private DownLoadManager downloadManager;
    DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Holds the last positive speed in KB/s, which the next show call displays.
     */
    private long mSpeed = 0; // 网速
    /**
     * Previous receive total in KB and its sample time, both zero at start.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    public SDDownMovieAdapter(Context context, List<MovieBean> list, DownLoadManager downloadManager) {
        this.context = context;
        this.list = list;
        this.downloadManager = downloadManager;
    }

    @Override
    public int getCount() {
        // Returns 0 without a download manager, whatever the list holds.
        return downloadManager == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        MovieBean downloadInfo = list.get(position);
        // Local here, so each bind works only on its own row's holder.
        SDViewHolder holder;
        if (view == null) {
            // Inflated with no parent, so the layout params on the XML root are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.sd_download_movie_item, null);
            holder = new SDViewHolder(downloadInfo);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
            // update already refreshes, so every bind refreshes the row twice.
            holder.update(downloadInfo);
        } else {
            holder = (SDViewHolder) view.getTag();
            holder.update(downloadInfo);
        }
        holder.refresh();

        // Only movies with a handler receive live updates; the others keep the state from bind
        // time.
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null) {
            RequestCallBack<File> callBack = handler.getRequestCallBack();
            if (callBack instanceof DownLoadManager.ManagerCallBack) {
                DownLoadManager.ManagerCallBack managerCallBack = (DownLoadManager.ManagerCallBack) callBack;
                // Attached once per handler and kept across binds.
                if (managerCallBack.getBaseCallBack() == null) {
                    managerCallBack.setBaseCallBack(new DownLoadRequestCallBack());
                }
            }
            // The tag is replaced on every bind, so a recycled holder follows the movie it shows
            // now. The weak reference does not keep the holder alive.
            callBack.setUserTag(new WeakReference<SDViewHolder>(holder));
        }
        String picURL = list.get(position).getPicURL();
        // Draws the cover as the background of top_pic, with no placeholder passed here.
        GlideUtils.setBackGroundImage(context, picURL, holder.top_pic);
        holder.tv_movieName.setText(list.get(position).getMovieName());

        return view;

    }

    /**
     * 更新适配器
     */
    public void UpdateAdapter() {
        // Swaps in the manager's current SD2 list and rebinds all visible rows.
        list = downloadManager.getSD2MemoryDownMovie();
        notifyDataSetChanged();
    }


    /**
     * Row view cache injected by ViewUtils. It holds the bean it shows so callbacks can redraw the
     * row.
     */
    private class SDViewHolder {
        @ViewInject(R.id.iv_state)
        ImageView iv_state;
        @ViewInject(R.id.tv_state)
        TextView tv_state;
        @ViewInject(R.id.net_speed)
        TextView net_speed;
        @ViewInject(R.id.tv_success)
        TextView tv_success;
        @ViewInject(R.id.top_small_pic)
        ImageView top_pic;
        @ViewInject(R.id.tv_movieName)
        TextView tv_movieName;
        @ViewInject(R.id.progress)
        ProgressBar progress;
        private MovieBean downloadInfo;

        public SDViewHolder(MovieBean downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        public void update(MovieBean downloadInfo) {
            this.downloadInfo = downloadInfo;
            refresh();
        }

        public void refresh() {
            // Every refresh updates this row's views directly, including refreshes from download
            // callbacks.

            if (downloadInfo.getFileLength() > 0) {
                // Percent is progress*100/length cut to an int: 1 of 3 gives 33.
                progress.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()));
                LogUtils.d(TAG, "progress" + downloadInfo.getMovieName() + "  " + downloadInfo.getProgress() + "  进度 " + (int) ((downloadInfo.getProgress() * 100) / downloadInfo.getFileLength()));
            } else {
                progress.setProgress(0);
            }

            // Checked on every refresh, so each event while offline shows the toast again.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast("网络无连接");
            }
            HttpHandler.State state = downloadInfo.getState();
            // Resets the row to the in-progress layout first, since a recycled row may still show
            // the SUCCESS layout.
            tv_state.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            iv_state.setVisibility(View.VISIBLE);
            tv_success.setVisibility(View.INVISIBLE);
            LogUtils.d(TAG, "开始获取state");
            switch (state) {
                case WAITING:
                    tv_state.setText("等待缓存");
                    break;
                case STARTED:
                    tv_state.setText("开始缓存");
                    break;
                case LOADING:
                    net_speed.setVisibility(View.VISIBLE);
                    show(net_speed);
                    iv_state.setImageResource(R.drawable.downing_pic);
                    // A zero length shows 0% instead of dividing by zero.
                    tv_state.setText("下载中 " + (downloadInfo.getFileLength() > 0 ? (int) ((downloadInfo.getProgress() * 100) / downloadInfo.getFileLength()) : 0) + "%");
                    LogUtils.d(TAG, "缓存中...");
                    break;
                case CANCELLED:
                    net_speed.setVisibility(View.INVISIBLE);
                    iv_state.setImageResource(R.drawable.pause_pic);
                    // With an unknown length the pause text keeps its previous value.
                    if (downloadInfo.getFileLength() > 0)
                        tv_state.setText("暂停中 " + (int) ((downloadInfo.getProgress() * 100) / downloadInfo.getFileLength()) + "% ");
                    LogUtils.d(TAG, "取消...");
                    break;
                case SUCCESS:
                    net_speed.setVisibility(View.INVISIBLE);
                    tv_state.setVisibility(View.INVISIBLE);
                    progress.setVisibility(View.INVISIBLE);
                    tv_success.setVisibility(View.VISIBLE);
                    iv_state.setVisibility(View.INVISIBLE);
                    break;
                case FAILURE:
                    net_speed.setVisibility(View.INVISIBLE);
                    tv_state.setText("下载失败");
                    tv_success.setVisibility(View.INVISIBLE);
                    break;
                default:
                    // Any other state only logs its name.
                    LogUtils.d(TAG, "state" + state.toString());
                    break;
            }
        }
    }

    /**
     * Shows the whole-app receive speed from TrafficStats, not this download's own rate. Each call
     * displays the stored value and then takes a new sample.
     */
    private void show(TextView text_statistics) {
        /**
         * 1.先拿到 累计下载量
         * 2.如果累计 > 0 ,则使用最新的结果，没有下载量，则用上一次的结果
         */
        long nowTotalRxBytes = getRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // The KB delta times 1000 over elapsed ms gives KB/s, so 200 KB over 2000 ms gives 100.
        // When the timestamps are equal the divisor is the current time instead of zero.
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp == lastTimeStamp ?
                nowTimeStamp : (nowTimeStamp - lastTimeStamp))); // 毫秒转换，统计时间间隔会动态变化

        // From 1024 KB/s up the text switches to M/s, so 2048 shows as 2.00M/s.
        if (mSpeed >= 1024) {
            text_statistics.setText(df.format((double) mSpeed / 1024) + "M/s");
        } else {
            text_statistics.setText(String.valueOf(mSpeed) + "KB/s");
        }
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        // A non-positive sample keeps the last speed.
        if (speed > 0) {
            mSpeed = speed;
        }
    }

    private long getRxBytes() {
        // Received bytes for this app's uid divided by 1024; UNSUPPORTED maps to 0.
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) / 1024);
    }

    /**
     * Static callback whose userTag holds a weak SDViewHolder reference; every callback event
     * refreshes that holder.
     */
    public static class DownLoadRequestCallBack extends RequestCallBack<File> {

        private void refreshListItem() {
            // With no tag, or with the holder already collected, the event is dropped.
            if (userTag == null) return;
            WeakReference<SDViewHolder> tag = (WeakReference<SDViewHolder>) userTag;
            SDViewHolder holder = tag.get();
            if (holder != null) {
                holder.refresh();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            refreshListItem();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            refreshListItem();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            refreshListItem();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            refreshListItem();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            refreshListItem();
        }
    }
}
