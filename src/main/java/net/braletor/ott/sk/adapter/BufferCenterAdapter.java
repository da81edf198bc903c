/*
 * Lists M3U8 video downloads in a RecyclerView and moves each download forward while its row is
 * shown. In delete mode a null entry at index 0 renders a delete-all tile, and the constructor and
 * switchMode add or remove it. Binding a row calls refresh, which reads the item's state and
 * current segment index, shows speed and progress, and re-polls the segment's HttpHandler every 3
 * seconds; when a segment succeeds it queues the next one through the download manager, and after
 * the last one it saves state 3. M3U8DownloadCallBack is attached to each segment's request
 * callback and pushes download events back into the row through a weak reference to its holder.
 * The context, handler, download manager, DAO, speed-sampling values and segment counters are
 * static, so every adapter instance shares them.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.drm.DownLoadManager;
import net.braletor.ott.sk.drm.DownLoadMovieService;
import net.braletor.ott.sk.drm.M3U8Bean;
import net.braletor.ott.sk.drm.M3U8BeanDao;
import net.braletor.ott.sk.drm.MovieBean;
import net.braletor.ott.sk.utils.GlideUtils;
import net.braletor.ott.sk.utils.LogUtils;
import net.braletor.ott.sk.utils.NetworkUtils;
import net.braletor.ott.sk.utils.ToastUtils;

public class BufferCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = "M3U8Adapter";
    private List<M3U8Bean> m3U8BeanList;
    private final int px_sp;

    private static final int SPECIAL_VIEW = 101;
    private static final int STANDARD_VIEW = 102;
    private static Context mContext;

    /**
     * Segment index of whichever item refreshed last. Every holder shares it and each refresh
     * overwrites it first, so it only has meaning inside one refresh call.
     */
    private static int currentLoadingTS = 0;

    private static DecimalFormat df = new DecimalFormat("0.00");
    private static Handler mHandler = new Handler();
    /**
     * Speed-sampling state for show: the last positive speed in KB/s, the received total in KB at
     * the last sample, and the time of that sample.
     */
    private static long mSpeed;
    private static long lastTotalRxBytes = 0;
    private static long lastTimeStamp = 0;
    /**
     * Segment count of the item being refreshed, set at the start of each refresh.
     */
    private static int totalSize = 0;
    private static DownLoadManager downloadManager;
    private static M3U8BeanDao M3U8Dao;
    /**
     * Position of the row that last gained focus, returned by getSelectionPosition.
     */
    private int selectionPosition;
    private int scrollState;
    private boolean isStandardMode;
    private OnItemClickListener mOnItemClickListener;
    private OnItemClickListener onItemClickListener;

    public BufferCenterAdapter(Context context, List<M3U8Bean> list, boolean isStandardMode, int scrollState) {
        this.mContext = context;
        this.m3U8BeanList = list;
        this.isStandardMode = isStandardMode;
        this.scrollState = scrollState;
        // The download manager is fetched once and kept for every later adapter, while the DAO is
        // read from it again on each construction.
        if (downloadManager == null) {
            downloadManager = DownLoadMovieService.getDownloadManager(context);
        }
        M3U8Dao = downloadManager.getM3u8Dao();
        // Integer pixel size of the px48 dimension; getDimensionPixelSize already returns an int,
        // so the string round trip leaves the value unchanged. Focused rows are lifted by this
        // many pixels.
        px_sp = Integer.parseInt((mContext.getResources().getDimensionPixelSize(R.dimen.px48) + "").split("\\.")[0]);
        //如果该list 有数据时，判断是否是需要添加/去掉空View
        if (m3U8BeanList != null && m3U8BeanList.size() > 0) {
            // Brings the caller's list, in place, into line with the mode: standard mode drops a
            // leading null placeholder and delete mode inserts one. Each branch checks index 0
            // first, so repeating it adds no second placeholder.
            if (isStandardMode && m3U8BeanList.get(0) == null) { //标准显示模式，去掉空View
                m3U8BeanList.remove(0);
            } else if (!isStandardMode && m3U8BeanList.get(0) != null) {//删除模式且第一个不是空
                m3U8BeanList.add(0, null);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Rebinds one row. In delete mode the position counts the placeholder.
     */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return m3U8BeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // In delete mode position 0 is the placeholder, so with [null, A, B] position 0 gets
        // SPECIAL_VIEW and positions 1 and 2 get STANDARD_VIEW. In standard mode every row is
        // STANDARD_VIEW.
        return isStandardMode || position != 0 ? STANDARD_VIEW : SPECIAL_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == STANDARD_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.m3u8_item, parent, false);
            holder = new StandardHolder(view);
        } else {
            View mView = LayoutInflater.from(mContext).inflate(R.layout.item_drm_delete_view, parent, false);
            DeleteHolder deleteHolder = new DeleteHolder(mView);
            holder = deleteHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // In delete mode position 0 yields null here. Only the DeleteHolder branch handles that
        // row, and it never reads the bean.
        final M3U8Bean m3U8Bean = m3U8BeanList.get(position);
        if (holder instanceof StandardHolder) {
            final StandardHolder standardHolder = (StandardHolder) holder;
            // refresh reads the holder back from this tag, so the tag has to be set before update
            // runs.
            standardHolder.view.setTag(standardHolder);
            standardHolder.update(m3U8Bean);
            Log.d(TAG, "onBindViewHolder: 复用tag   currTS = " + m3U8Bean.getCurrentLoadingTS() + m3U8Bean.getMovieName() + "state == " + m3U8Bean.getState());
            standardHolder.tv_movieName.setText(m3U8Bean.getMovieName());
            GlideUtils.setImage(mContext, m3U8Bean.getPicURL(), standardHolder.iv_pic);
            if (isStandardMode) {
                standardHolder.iv_delete.setVisibility(View.GONE);
            } else {
                standardHolder.iv_delete.setVisibility(View.VISIBLE);
            }
            // Focus lifts the poster, shadow, state text, progress bar and delete icon by px_sp
            // with zero-length animations that keep their end position, and shows the scrolling
            // title. Losing focus moves them back down and hides the title.
            standardHolder.rl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        selectionPosition = position;
                        // Rows at positions 0 to 5 send up-key focus to rb3.
                        if (position >= 0 && position <= 5) {
                            standardHolder.rl.setNextFocusUpId(R.id.rb3);
                        }

                        standardHolder.tv_movieName.setVisibility(View.VISIBLE);
                        standardHolder.tv_movieName.setSelected(true);
                        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -px_sp);
                        ta.setFillAfter(true);
                        ta.setDuration(0);

                        standardHolder.iv_pic.startAnimation(ta);
                        // A finished item's progress bar is set to GONE in refresh, so it is not
                        // moved.
                        if (m3U8Bean.getState() != 3) {//完成状态
                            standardHolder.progress.startAnimation(ta);
                        }
                        standardHolder.iv_shadow.startAnimation(ta);
                        standardHolder.tv_state.startAnimation(ta);
                        if (!isStandardMode) {
                            standardHolder.iv_delete.startAnimation(ta);
                        }
                    } else {
                        final TranslateAnimation ta = new TranslateAnimation(0, 0, -px_sp, 0);
                        ta.setFillAfter(true);
                        ta.setDuration(0);

                        standardHolder.iv_pic.startAnimation(ta);
                        standardHolder.iv_shadow.startAnimation(ta);
                        standardHolder.tv_state.startAnimation(ta);
                        if (!isStandardMode) {
                            standardHolder.iv_delete.startAnimation(ta);
                        }
                        if (m3U8Bean.getState() != 3) { //完成状态
                            standardHolder.progress.startAnimation(ta);
                        }
                        standardHolder.tv_movieName.setVisibility(View.INVISIBLE);
                        standardHolder.tv_movieName.setSelected(false);
                    }
                }
            });
            // position is captured at bind time. Delete mode reports a single-item delete, and
            // standard mode reports a normal click.
            standardHolder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isStandardMode) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemDeleteClick(v, position);
                        }
                    } else {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, position);
                        }
                    }
                }
            });
        } else if (holder instanceof DeleteHolder) {
            final DeleteHolder deleteHolder = (DeleteHolder) holder;
            // The delete-all tile lifts on focus the same way a row does and always sends up-key
            // focus to rb3.
            deleteHolder.del_bg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        deleteHolder.del_bg.setNextFocusUpId(R.id.rb3);
                        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -px_sp);
                        ta.setFillAfter(true);
                        ta.setDuration(0);
                        deleteHolder.del_bg.startAnimation(ta);
                    } else {
                        final TranslateAnimation ta = new TranslateAnimation(0, 0, -px_sp, 0);
                        ta.setFillAfter(true);
                        ta.setDuration(0);
                        deleteHolder.del_bg.startAnimation(ta);
                    }
                }
            });
            deleteHolder.del_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mode is checked again at click time, because switchMode can change
                    // isStandardMode after binding.
                    if (!isStandardMode) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemAllDeleteClick(v, position);
                        }
                    }

                }
            });
        }
    }

    /**
     * Holder for the delete-all tile shown at position 0 in delete mode.
     */
    private class DeleteHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout del_bg;

        public DeleteHolder(View mView) {
            super(mView);
            del_bg = (RelativeLayout) mView.findViewById(R.id.rl_delete_bg);
        }
    }

    /**
     * Row holder for one download. It keeps the bean it last showed so download callbacks can
     * refresh it and restore it after the holder is recycled.
     */
    public class StandardHolder extends RecyclerView.ViewHolder {
        public TextView tv_state;
        public ImageView iv_pic;
        public ImageView iv_shadow;
        public TextView tv_movieName;
        public ProgressBar progress;
        public RelativeLayout rl_root;
        public RelativeLayout rl;
        public ImageView iv_delete;
        public View view;
        public M3U8Bean m3U8Bean;

        public StandardHolder(View itemView) {
            super(itemView);
            view = itemView;
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            iv_pic = (ImageView) itemView.findViewById(R.id.top_small_pic);
            iv_shadow = (ImageView) itemView.findViewById(R.id.iv_shadow);
            tv_movieName = (TextView) itemView.findViewById(R.id.tv_movieName);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            rl_root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

        public void update(M3U8Bean m3U8Bean) {
            this.m3U8Bean = m3U8Bean;
            refresh();
        }

        /**
         * Polling task posted by refresh. Several refresh calls can each post it, so removing its
         * own pending copies first leaves one poll chain per holder.
         */
        private Runnable runnableFresh = new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(runnableFresh);
                refresh();
            }
        };

        public void refresh() {
            // The tag is this same holder, set in onBindViewHolder.
            StandardHolder holder = (StandardHolder) view.getTag();
            totalSize = m3U8Bean.getMovieBeanList().size();
            // A missing connection only triggers a warning, and the refresh continues either way.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast("网络无连接");
            }

            List<MovieBean> movieBeanList = m3U8Bean.getMovieBeanList();
            currentLoadingTS = m3U8Bean.getCurrentLoadingTS();
            // The current segment index has to be inside the list. Completion leaves the index on
            // the last segment, so a finished item still resolves here.
            MovieBean movieInfo = movieBeanList.get(currentLoadingTS);

            switch (m3U8Bean.getState()) {
                case 1://暂停
                    holder.tv_state.setVisibility(View.VISIBLE);
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.tv_state.setText("暂停中 ");
                    // Percent of segments done, e.g. index 5 of 20 segments gives 5*100/20 = 25.
                    // Integer division rounds down.
                    holder.progress.setProgress(m3U8Bean.getCurrentLoadingTS() * 100 / movieBeanList.size());
                    break;
                case 4://FAILURE

                    // Resets the stored segment index to 0. The visibility of the state text and
                    // bar is left as it was.
                    m3U8Bean.setState(4);
                    m3U8Bean.setCurrentLoadingTS(0);
                    holder.tv_state.setText("下载失败 重新下载 ");
                    break;

                case 2://LOADING
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.tv_state.setVisibility(View.VISIBLE);
                    // Each segment carries its own HttpHandler. Without one, only the bar and text
                    // are made visible.
                    HttpHandler<File> handler = movieInfo.getHandler();
                    if (handler != null) {
                        // While the segment downloads, shows the speed and percent and checks
                        // again in 3 seconds.
                        if (handler.getState() == HttpHandler.State.LOADING) {

                            m3U8Bean.setCurrentLoadingTS(currentLoadingTS);
                            show(holder.tv_state);
                            holder.progress.setProgress(currentLoadingTS * 100 / movieBeanList.size());
                            m3U8Bean.setState(2);
                            mHandler.postDelayed(runnableFresh, 3000);
                        }

                        // A finished segment moves the index on. With 20 segments, finishing index
                        // 7 stores 8 and queues it through addSingleTSDown, while finishing index
                        // 19 gives 20 and falls through to the completion block below.
                        if (handler.getState() == HttpHandler.State.SUCCESS) {
                            currentLoadingTS += 1;//到此处ts加载完成，将下载下一个ts文件

                            if (currentLoadingTS <= totalSize - 1) {
                                m3U8Bean.setCurrentLoadingTS(currentLoadingTS);
                                //下载下一个ts
                                downloadManager.addSingleTSDown(m3U8Bean);
                                mHandler.postDelayed(runnableFresh, 3000);
                            }


                            // Passing the last index (the last segment has arrived) marks the
                            // item finished, stops polling and saves state 3 asynchronously. The
                            // full rebind updates the other items as well.
                            if (currentLoadingTS == movieBeanList.size()) {//完成了，无需再调用run方法
                                mHandler.removeCallbacks(runnableFresh);
                                holder.progress.setVisibility(View.GONE);
                                holder.tv_state.setText("已完成");

                                m3U8Bean.setState(3);
                                M3U8Dao.getSession().startAsyncSession().insertOrReplaceInTx(M3U8Bean.class, m3U8Bean);
                                notifyDataSetChanged();

                            }
                        }

                        // Wraps the manager's callback once with an M3U8DownloadCallBack for this
                        // item, so later network events update the bean and this row.
                        RequestCallBack<File> callBack = handler.getRequestCallBack();
                        if (callBack instanceof DownLoadManager.ManagerCallBack) {
                            DownLoadManager.ManagerCallBack managerCallBack = ((DownLoadManager.ManagerCallBack) callBack);
                            if (managerCallBack.getBaseCallBack() == null) {
                                managerCallBack.setBaseCallBack(
                                        new M3U8DownloadCallBack(m3U8Bean, movieInfo));
                            }
                        }
                        // The holder is handed over on every refresh as a weak reference. The
                        // callback therefore points at the holder that last refreshed this segment
                        // without keeping a recycled view alive.
                        callBack.setUserTag(new WeakReference<StandardHolder>(holder));
                    }
                    break;
                // Finished: hides the bar and shows the done text.
                case 3://SUCCESS
                    holder.progress.setVisibility(View.GONE);
                    holder.tv_state.setText("已完成");
                    break;
            }
        }
    }

    /**
     * Shows the previous speed sample and then takes a new one, so the text lags one call behind.
     * For example, 2048 KB received over 2000 ms gives 1024 KB/s, which the next call shows as
     * 1.00 M/S.
     */
    private void show(TextView textView) {
        long nowTotalRxBytes = getRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // Equal timestamps divide by the current time instead of by zero. A result that is not
        // positive leaves mSpeed unchanged.
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp == lastTimeStamp ? nowTimeStamp : nowTimeStamp - lastTimeStamp));//毫秒转换
        if (mSpeed >= 1024.0) {
            textView.setText(df.format(mSpeed / 1024.0) + " M/S");
        } else {
            textView.setText(String.valueOf(mSpeed) + " KB/S");
        }
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        if (speed > 0) {
            mSpeed = speed;
        }

    }


    /**
     * Received bytes for this app's uid, in KB. TrafficStats reports -1 when the count is
     * unsupported, and that is mapped to 0.
     */
    private static long getRxBytes() {
        return TrafficStats.getUidRxBytes(mContext.getApplicationInfo().uid) == -1 ? 0 : (TrafficStats.getUidRxBytes(mContext.getApplicationInfo().uid) / 1024);//转为KB
    }


    /**
     * Applies the constructor's placeholder rule and then redraws. A null or empty list is left
     * alone and nothing is redrawn. For example, [A, B] in delete mode becomes [null, A, B], so A
     * moves from position 0 to 1.
     */
    public void switchMode(boolean isStandardMode, int scrollState) {
        this.isStandardMode = isStandardMode;
        this.scrollState = scrollState;
        //将主页的状态改成删除的状态，即添加空布局,将删除的状态改成主页的，即删除空布局
        if (m3U8BeanList != null && m3U8BeanList.size() > 0) {
            if (isStandardMode && m3U8BeanList.get(0) == null) {
                m3U8BeanList.remove(0);
            } else if (!isStandardMode && m3U8BeanList.get(0) != null) {
                m3U8BeanList.add(0, null);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * All three callbacks receive adapter positions, which count the placeholder in delete mode.
     */
    public interface OnItemClickListener {
        /**
         * 某个item单击事件回调
         *
         * @param view
         * @param position
         */
        void onItemClick(View view, int position);


        /**
         * 全部删除点击事件回调
         *
         * @param view
         * @param position
         */
        void onItemAllDeleteClick(View view, int position);

        /**
         * 具体某一项删除点击事件回调
         *
         * @param view
         * @param position
         */
        void onItemDeleteClick(View view, int position);
    }

    /**
     * Receives network events for one segment, records them on that segment's MovieBean, and
     * rebuilds the row through the holder held weakly in userTag.
     */
    public static class M3U8DownloadCallBack extends RequestCallBack<File> {
        private M3U8Bean m3U8Bean;
        private MovieBean movieBean;

        /**
         * Updating with this callback's own bean first runs refresh on it, and refresh is where
         * segment completion moves the download on. This happens even when the holder now shows
         * another item.
         */
        private void refreshItem() {
            if (userTag != null) {
                WeakReference<StandardHolder> tag = (WeakReference) userTag;
                StandardHolder holder = tag.get();
                if (holder != null) {
                    M3U8Bean shown = holder.m3U8Bean;
                    holder.update(m3U8Bean);
                    // A holder recycled to another item shows that item again.
                    if (shown != m3U8Bean) {
                        holder.update(shown);
                    }
                }
            }

        }

        /**
         * Refreshes once at creation. refreshItem does nothing while userTag is null.
         */
        public M3U8DownloadCallBack(M3U8Bean m3U8Bean, MovieBean movieBean) {
            this.movieBean = movieBean;
            this.m3U8Bean = m3U8Bean;
            refreshItem();
        }

        @Override
        public void onStart() {
            super.onStart();
            refreshItem();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            movieBean.setState(HttpHandler.State.LOADING);
            movieBean.setFileLength(total);
            movieBean.setProgress(current);
            refreshItem();

            LogUtils.d("M3U8DownloadCallBack", "M3U8DownloadCallBack  " + m3U8Bean.getMovieName() + "  " + currentLoadingTS + "  ----  total  =  " + total + "  ----  current  =  " + current);
        }


        @Override
        public void onCancelled() {
            super.onCancelled();
            movieBean.setState(HttpHandler.State.CANCELLED);
            refreshItem();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            LogUtils.d("M3U8DownloadCallBack", "onSuccess");
            movieBean.setState(HttpHandler.State.SUCCESS);
            refreshItem();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Log.d("M3U8DownloadCallBack", "onFailure: " + error.getMessage() + "   " + msg + "   " + currentLoadingTS);
            movieBean.setState(HttpHandler.State.FAILURE);
            // Not-found, already-complete, unresolved-host and timeout messages mark the whole
            // item failed (state 4). Any other message only marks the segment failed.
            if (msg.contains("Not Found")) m3U8Bean.setState(4);
            if (msg.contains("maybe the file has downloaded completely"))
                m3U8Bean.setState(4);
            if (msg.contains("No address associated with hostname"))
                m3U8Bean.setState(4);
            // Timeouts also show a toast.
            if (msg.contains("Timeout waiting for connection") || msg.contains("SocketTimeoutException")) {
                ToastUtils.showShortToast("请求超时,请稍后重试");
                m3U8Bean.setState(4);
            }
            refreshItem();
        }
    }

    /**
     * Last focused position; in delete mode it counts the placeholder.
     */
    public int getSelectionPosition() {
        return selectionPosition;
    }
}
