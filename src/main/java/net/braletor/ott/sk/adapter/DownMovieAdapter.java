/*
 * Binds the movies of one download list to TV-style rows that show cover, title, progress bar,
 * state text and receive speed, and handles row focus and clicks. getView fills each row through a
 * reusable InnerViewHolder. It then hangs an InnerDownLoadRequestCallBack on the movie's download
 * handler and tags the handler's callback with a weak reference to that holder, so later download
 * events redraw the row through refresh. The holder field, the focus flags and the speed counters
 * are shared by all rows of one adapter. UpdateAdapter reloads the list from the download manager,
 * and UpdateItem rebinds the holder that was bound most recently.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.drm.DownLoadManager;
import net.braletor.ott.sk.drm.MovieBean;
import net.braletor.ott.sk.event.DownPercentEvent;
import net.braletor.ott.sk.interfaces.OnItemClickListener;
import net.braletor.ott.sk.tools.AnimUtils;
import net.braletor.ott.sk.utils.GlideUtils;
import net.braletor.ott.sk.tools.LogUtils;
import net.braletor.ott.sk.tools.NetworkUtils;
import net.braletor.ott.sk.tools.ToastUtils;

/**
 * @description: 已完成、缓存中的电影
 */
public class DownMovieAdapter extends BaseAdapter {

    /**
     * Holds the last holder bound by getView, and UpdateItem writes into this one whichever row it
     * belongs to.
     */
    InnerViewHolder holder = null;
    private String TAG = "DownMovieAdapter";
    private Context context;
    private List<MovieBean> list;
    private DownLoadManager downloadManager;
    /**
     * Gives two fixed decimals for the MB/s speed text.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private OnItemClickListener onItemClickListener;
    /**
     * Set to 0 once row 0 takes focus and never changed otherwise; together with isFirstFocus it
     * decides whether refresh redraws the whole list.
     */
    private int mPosition = -1;
    /**
     * Cleared the first time any row other than 0 takes focus, and never set back.
     */
    private boolean isFirstFocus = true;
    /**
     * True while getView binds a row, so refresh does not ask the list to redraw from inside a bind.
     */
    private boolean isBinding;
    private int focusPosition;
    /**
     * Holds the last positive speed in KB/s from show, which is displayed on the following call.
     */
    private long mSpeed; // 网速
    /**
     * Receive total in KB and wall-clock time of the previous show call. Both start at zero, so
     * the first sample spans the whole counter and the whole epoch time.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    public DownMovieAdapter(Context context, List<MovieBean> list, DownLoadManager downloadManager) {
        this.context = context;
        this.list = list;
        this.downloadManager = downloadManager;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // Returns 0 without a download manager, even if the list holds items.
        return downloadManager == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the MovieBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        MovieBean downloadInfo = list.get(position);
        // Raised before update and refresh so the holder's refresh skips notifyDataSetChanged
        // while this row is being bound; lowered after the explicit refresh.
        isBinding = true;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.download_movie_item, parent, false);
            holder = new InnerViewHolder(downloadInfo);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
            // update already runs refresh once, so every bind refreshes the row twice.
            holder.update(downloadInfo);
        } else {
            holder = (InnerViewHolder) view.getTag();
            holder.update(downloadInfo);
        }
        holder.refresh();
        isBinding = false;
        // Only movies with a handler get live updates; the others keep the state read at bind
        // time.
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null) {
            RequestCallBack<File> callBack = handler.getRequestCallBack();
            if (callBack instanceof DownLoadManager.ManagerCallBack) {
                DownLoadManager.ManagerCallBack managerCallBack = (DownLoadManager.ManagerCallBack) callBack;
                // The base callback is attached once per handler and kept; later binds only swap
                // the user tag below.
                if (managerCallBack.getBaseCallBack() == null) {
                    managerCallBack.setBaseCallBack(new InnerDownLoadRequestCallBack());
                }
            }
            // Re-tagged on every bind, so when a recycled holder shows another movie the newest
            // binding wins. The weak reference does not keep the holder alive while a download
            // runs.
            callBack.setUserTag(new WeakReference<InnerViewHolder>(holder));
        }
        String picURL = list.get(position).getPicURL();
        GlideUtils.setImage(context, picURL, holder.top_pic, R.drawable.off_placeholder);
        holder.tv_movieName.setText(list.get(position).getMovieName());

        holder.rl_root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus enlarges the row by 8%, starts the title marquee through
                // setSelected and draws the border; losing focus reverses all three.
                if (hasFocus) {
                    // Focus on row 0 arms the whole-list redraw in refresh, and focus on any other
                    // row disarms it for good.
                    if (position == 0) {
                        mPosition = position;
                    } else {
                        isFirstFocus = false;
                    }

                    LogUtils.d("test", "hasFocus" + hasFocus + "\n" + position);
                    AnimUtils.startEnlargeScaleAnimation(v, 1.08f);
                    TextView tv_movieName = (TextView) v.findViewById(R.id.tv_movieName);
                    tv_movieName.setSelected(true);
                    RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl);
                    rl.setBackgroundResource(R.drawable.common_item_border);
                } else {
                    LogUtils.d("test", "hasFocus" + hasFocus);
                    AnimUtils.startNarrowScaleAnimation(v);
                    TextView tv_movieName = (TextView) v.findViewById(R.id.tv_movieName);
                    tv_movieName.setSelected(false);
                    RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl);
                    rl.setBackgroundResource(R.color.transparent);
                }
            }
        });
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("test", "点击了");
                if (onItemClickListener != null) {
                    // Reports the position captured when this listener was set during the last
                    // bind.
                    onItemClickListener.onCellClick(v, position);
                }
            }
        });

        return view;

    }

    /**
     * 更新适配器
     */
    public void UpdateAdapter() {
        // Replaces the list reference with the manager's current SD1 movies and rebinds every
        // visible row.
        list = downloadManager.getSD1MemoryDownMovie();
        notifyDataSetChanged();
    }

    public void UpdateItem(MovieBean downloadInfo) {

        // Requires getView to have bound at least one row, because holder is null until then.
        holder.update(downloadInfo);
        notifyDataSetChanged();

    }

    private class InnerViewHolder {
        @ViewInject(R.id.iv_state)
        ImageView iv_state;
        @ViewInject(R.id.iv_shadow)
        ImageView iv_shadow;
        @ViewInject(R.id.tv_state)
        TextView tv_state;
        @ViewInject(R.id.net_speed)
        TextView net_speed;
        @ViewInject(R.id.tv_success)
        TextView tv_success;
        @ViewInject(R.id.top_small_pic)
        ImageView top_pic;
        @ViewInject(R.id.rl_root)
        RelativeLayout rl_root;
        @ViewInject(R.id.rl)
        RelativeLayout rl;
        @ViewInject(R.id.iv_alpha)
        ImageView iv_alpha;
        @ViewInject(R.id.tv_movieName)
        TextView tv_movieName;
        @ViewInject(R.id.progress)
        ProgressBar progress;
        private MovieBean downloadInfo;

        public InnerViewHolder(MovieBean downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        public void update(MovieBean downloadInfo) {
            this.downloadInfo = downloadInfo;
            refresh();
        }

        public void refresh() {

            // While row 0 has focus and no other row has taken it, each refresh that comes from
            // outside a bind also requests a full rebind of the list.
            if (!isBinding && mPosition == 0 && isFirstFocus) {
                notifyDataSetChanged();
            }
            if (downloadInfo.getFileLength() > 0 && progress != null) {
                // Percent is progress*100/length cut to an int: 750 of 3000 gives 25.
                progress.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()));
                LogUtils.d(TAG, "progress" + downloadInfo.getMovieName() + "  " + downloadInfo.getProgress() + "  进度 " + (int) ((downloadInfo.getProgress() * 100) / downloadInfo.getFileLength()));
            } else {
                progress.setProgress(0);
            }

            File file = new File(downloadInfo.getDownLoadPth());
            LogUtils.d(TAG, "是否存在 ==" + file.exists() + "\n" + downloadInfo.getDownLoadPth());
            // Checked on every refresh, so each callback event while offline shows the toast
            // again.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast("网络无连接");
            }
            HttpHandler.State state = downloadInfo.getState();
            // Any unfinished state first restores the overlays that SUCCESS hides, since a
            // recycled row may have shown a finished movie.
            if (state != HttpHandler.State.SUCCESS) {
                iv_shadow.setVisibility(View.INVISIBLE);
                tv_state.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                iv_state.setVisibility(View.VISIBLE);
                tv_success.setVisibility(View.INVISIBLE);
            }
            switch (state) {
                case WAITING:
                    tv_state.setText("等待缓存");
                    iv_alpha.setVisibility(View.VISIBLE);
                    break;
                case STARTED:
                    tv_state.setText("开始缓存");
                    iv_alpha.setVisibility(View.VISIBLE);
                    break;
                case LOADING:
                    iv_alpha.setVisibility(View.VISIBLE);
                    net_speed.setVisibility(View.VISIBLE);
                    tv_success.setVisibility(View.INVISIBLE);
                    show(net_speed);
                    iv_state.setImageResource(R.drawable.downing_pic);
                    // A zero length gives 0% instead of dividing by zero.
                    int percent = downloadInfo.getFileLength() > 0 ? (int) ((downloadInfo.getProgress() * 100) / downloadInfo.getFileLength()) : 0;
                    tv_state.setText("缓存中 " + percent + "% ");
                    LogUtils.d(TAG, "loding loding loding loding loding==" + percent);
                    // Posted on each LOADING refresh so other screens can follow this movie's
                    // percent by its code.
                    EventBus.getDefault().post(new DownPercentEvent(downloadInfo.getCode(), percent));
                    break;
                case CANCELLED:
                    tv_success.setVisibility(View.INVISIBLE);
                    iv_alpha.setVisibility(View.VISIBLE);
                    net_speed.setVisibility(View.INVISIBLE);
                    iv_state.setImageResource(R.drawable.pause_pic);
                    // With an unknown length the pause text keeps its previous value.
                    if (downloadInfo.getFileLength() > 0)
                        tv_state.setText("暂停中 " + (int) ((downloadInfo.getProgress() * 100) / downloadInfo.getFileLength()) + "% ");
                    break;
                case SUCCESS:
                    iv_shadow.setVisibility(View.VISIBLE);
                    iv_alpha.setVisibility(View.INVISIBLE);
                    net_speed.setVisibility(View.INVISIBLE);
                    tv_state.setVisibility(View.INVISIBLE);
                    tv_success.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.INVISIBLE);
                    iv_state.setVisibility(View.INVISIBLE);
                    break;
                case FAILURE:
                    iv_alpha.setVisibility(View.VISIBLE);
                    net_speed.setVisibility(View.INVISIBLE);
                    tv_state.setText("下载失败");
                    tv_success.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Shows the receive speed of the whole app uid, not of this one download, as KB/s or MB/s,
     * then samples the counters for the next call.
     */
    private void show(TextView text_statistics) {
        /**
         * 1.先拿到 累计下载量
         * 2.如果累计 > 0 ,则使用最新的结果，没有下载量，则用上一次的结果
         */
        long nowTotalRxBytes = getRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // The KB delta times 1000 over elapsed ms gives KB/s, so 512 KB in 500 ms gives 1024. When
        // the timestamps are equal the divisor is the current time instead of zero, which yields
        // about 0.
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp == lastTimeStamp ?
                nowTimeStamp : (nowTimeStamp - lastTimeStamp))); // 毫秒转换，统计时间间隔会动态变化

        // Displays the value kept from an earlier call: 1536 shows as 1.50M/s and 300 as 300KB/s.
        if (mSpeed >= 1024) {
            text_statistics.setText(df.format((double) mSpeed / 1024) + "M/s");
        } else {
            text_statistics.setText(String.valueOf(mSpeed) + "KB/s");
        }
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        // A zero or negative sample keeps the previous speed instead of showing 0.
        if (speed > 0) {
            mSpeed = speed;
        }
    }

    private long getRxBytes() {
        // Bytes received by this app's uid, converted to KB; 0 where the platform reports
        // UNSUPPORTED.
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) / 1024);
    }

    /**
     * Download callback that redraws the holder in its userTag on start, progress, success,
     * failure and cancel.
     */
    public static class InnerDownLoadRequestCallBack extends RequestCallBack<File> {

        private void refreshListItem() {
            // With no tag yet, or with the holder already collected, the event is dropped.
            if (userTag == null) return;
            WeakReference<InnerViewHolder> tag = (WeakReference<InnerViewHolder>) userTag;
            InnerViewHolder holder = tag.get();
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
