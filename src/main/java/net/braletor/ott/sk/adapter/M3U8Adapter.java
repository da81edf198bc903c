/*
 * Shows a list of M3U8Bean downloads, each split into MovieBean segments, and moves each download
 * forward one segment at a time from its row. getView binds a bean to an M3U8Holder whose update
 * reads the current segment's HttpHandler and shows pause, loading, done or failed. On a segment's
 * success, update advances the index and queues the next one through the shared DownLoadManager,
 * saving the bean once all segments are in. M3U8DownloadCallBack receives the transfer events and
 * reaches its row only through a weak reference stored as the request's user tag. Delete mode puts
 * a null placeholder at position 0, which is drawn with a separate layout.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.net.TrafficStats;
import android.util.Log;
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
import net.braletor.ott.sk.interfaces.OnItemClickListener;
import net.braletor.ott.sk.utils.AnimUtils;
import net.braletor.ott.sk.utils.GlideUtils;
import net.braletor.ott.sk.utils.LogUtils;
import net.braletor.ott.sk.utils.NetworkUtils;
import net.braletor.ott.sk.utils.ToastUtils;

/**
 * m3u8格式适配器
 */

public class M3U8Adapter extends BaseAdapter {

    /**
     * Whole-pixel size of the px50 dimension, passed to the focus grow and shrink animations.
     */
    private final int px_sp;
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    private List<M3U8Bean> m3U8BeanList;
    private DecimalFormat df = new DecimalFormat("0.00");//设置保留位数
    /**
     * Index of the row that last gained focus; -1 until a row is focused.
     */
    private int selectionPosition = -1;//当前选中的item位置信息
    private String TAG = "M3U8Adapter";
    private static final int SPECIAL_VIEW = 101;
    private static final int STANDARD_VIEW = 102;
    /**
     * When false, position 0 holds a null placeholder that getItemViewType maps to the delete
     * layout.
     */
    private boolean isStandardMode = true;//标准模式 和 删除模式
    /**
     * Static, so every adapter instance shares the first manager fetched, along with its DAO.
     */
    private static DownLoadManager downloadManager;
    private M3U8BeanDao M3U8Dao;
    /**
     * Receive rate in KB/s kept by show(); it changes only when a newly measured rate is positive.
     */
    private long mSpeed;
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    /**
     * Static and rewritten by whichever holder ran update last; the callback logs
     * currentLoadingTS.
     */
    private static int totalSize;
    private static int currentLoadingTS;
    /**
     * Set only while getView calls refresh, so update skips notifyDataSetChanged and binding does
     * not set off another full redraw.
     */
    private boolean isBinding = false;//getView绑定数据中

    public M3U8Adapter(Context context, List<M3U8Bean> m3U8BeanList) {
        this.mContext = context;
        this.m3U8BeanList = m3U8BeanList;
        if (downloadManager == null) {
            downloadManager = DownLoadMovieService.getDownloadManager(context);
        }
        //得到dao
        M3U8Dao = downloadManager.getM3u8Dao();
        // getDimensionPixelSize gives an int, so its float form always ends in ".0"; a value of 50
        // becomes "50.0", splits to "50" and parses to 50.
        float pxSize = mContext.getResources().getDimensionPixelSize(R.dimen.px50);
        String[] split = (pxSize + "").split("\\.");
        px_sp = Integer.parseInt(split[0]);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        //判断是哪种类型
        return (!isStandardMode && position == 0) ? SPECIAL_VIEW : STANDARD_VIEW;
    }

    @Override
    public int getCount() {
        return m3U8BeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        M3U8Bean m3U8Bean = m3U8BeanList.get(position);
        View layoutView = null;
        DelHolder delHolder;
        switch (getItemViewType(position)) {
            case STANDARD_VIEW://标准布局
                // A recycled view is reused only if it carries an M3U8Holder, so a delete-row view
                // is never mistaken for a standard one.
                if (convertView == null || !(convertView.getTag() instanceof M3U8Holder)) {
                    // The holder is built with the bean of the row that created it; a reused
                    // view's holder receives the current bean through refresh below.
                    M3U8Holder created = new M3U8Holder(m3U8Bean);
                    layoutView = LayoutInflater.from(mContext).inflate(R.layout.m3u8_item, parent, false);
                    ViewUtils.inject(created, layoutView);
                    layoutView.setTag(created);
                } else {
                    layoutView = convertView;
                }
                break;

            case SPECIAL_VIEW://特殊布局 一般用于删除模式
                // The delete row is inflated again on each call and never reuses convertView.
                delHolder = new DelHolder();
                layoutView = LayoutInflater.from(mContext).inflate(R.layout.item_drm_delete_view, parent, false);
                delHolder.relativeLayout = (RelativeLayout) layoutView.findViewById(R.id.rl_delete_bg);
                layoutView.setTag(delHolder);
                break;
        }

        switch (getItemViewType(position)) {
            case STANDARD_VIEW://标准布局要做的业务逻辑
                // Data is bound only in standard mode.
                if (m3U8Bean != null && isStandardMode) {
                    final M3U8Holder holder = (M3U8Holder) layoutView.getTag();
                    // The flag wraps only refresh, so its update does not call
                    // notifyDataSetChanged while the list is being laid out.
                    isBinding = true;
                    holder.refresh(m3U8Bean);//刷新标准布局数据
                    isBinding = false;
                    holder.tv_movieName.setText(m3U8Bean.getMovieName());
                    GlideUtils.setImage(mContext, m3U8Bean.getPicURL(), holder.iv_pic);

                    holder.rl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                LogUtils.d(TAG, "focusPosition == " + position);
                                selectionPosition = position;
                                // The first six positions send up-navigation to rb3.
                                if (position >= 0 && position <= 5) {
                                    holder.rl.setNextFocusUpId(R.id.rb3);
                                }
                                RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl);
                                holder.tv_movieName.setVisibility(View.VISIBLE);
                                holder.tv_movieName.setSelected(true);
                                // The row grows by px_sp when focused and shrinks by the same
                                // amount when focus leaves, while the name shows and scrolls only
                                // during focus.
                                AnimUtils.startUpAnimation(v, px_sp);
                            } else {
                                RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl);
                                AnimUtils.startDownAnimation(v, px_sp);
                                holder.tv_movieName.setVisibility(View.INVISIBLE);
                                holder.tv_movieName.setSelected(false);
                            }
                        }
                    });

                    holder.rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                // The listener receives the raw position; in delete mode that
                                // index includes the null placeholder at 0.
                                onItemClickListener.onCellClick(v, position);
                            }
                        }
                    });
                }
                break;
        }

        return layoutView;
    }


    /**
     * Puts a receive rate on the label, formatted from mSpeed, so the text shows the rate kept by
     * the previous call before this call's sample is stored.
     */
    private void show(TextView tv) {
        long nowTotalRxBytes = getRxBytes();
        long nowTimeStamp = System.currentTimeMillis();

        // Equal timestamps would make the divisor zero, so the current time is used instead. On
        // the first call lastTimeStamp is 0, so the interval equals the whole clock value and the
        // computed rate is near 0.
        long second = (nowTimeStamp == lastTimeStamp) ? nowTimeStamp
                : nowTimeStamp - lastTimeStamp;

        // Byte counts are already in KB and time is in milliseconds, so the result is KB/s: 512 KB
        // received over 500 ms gives 1024.
        long speedLong = (1000 * (nowTotalRxBytes - lastTotalRxBytes))
                / second;

        // 每秒的网速
        String speed;

        // At 1024 KB/s or more the value is shown divided by 1024 with two decimals, so 2048 shows
        // as "2.00M/s" and 300 as "300KB/s".
        if (mSpeed >= 1024) {
            double kb = mSpeed / 1024.0;
            speed = df.format(kb); // 保留两位小数
            tv.setText(speed + "M/s");
        } else {
            tv.setText(String.valueOf(mSpeed) + "KB/s");
        }


        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;

        if (speedLong > 0) {
            mSpeed = speedLong;
        }
    }

    private long getRxBytes() {
        // Returns 0 when per-uid counters are unsupported; otherwise the app's received bytes in
        // KB, using integer division.
        return TrafficStats.getUidRxBytes(mContext.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
                : (TrafficStats.getUidRxBytes(mContext
                .getApplicationInfo().uid) / 1024);
    }

    public int getSelectionPosition() {
        return selectionPosition;
    }

    public void notifyAndRefresh() {
        notifyDataSetChanged();//刷新数据
    }


    /**
     * 切换标准和删除模式
     * 由外部activity调用,内部进行逻辑处理
     *
     * @param isStandardMode
     */
    public void switchMode(boolean isStandardMode) {

        this.isStandardMode = isStandardMode;
        if (isStandardMode) {//标准模式
            // The list must not be empty, since get(0) on an empty list throws
            // IndexOutOfBoundsException. The null checks keep repeated calls from adding or
            // removing more than one placeholder.
            if (m3U8BeanList.get(0) == null) {
                m3U8BeanList.remove(0);//删除掉null对象 标准模式中没有null对象
            }
        } else {//编辑模式
            if (m3U8BeanList.get(0) != null) {
                m3U8BeanList.add(0, null);//在第0位添加一个空对象 这样第一个item就会变成特殊布局
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Static, so it holds no reference to the adapter. It reaches the row only through the user
     * tag that update sets on it.
     */
    public static class M3U8DownloadCallBack extends RequestCallBack<File> {
        private M3U8Bean m3U8Bean;
        private MovieBean movieBean;

        //刷新item
        @SuppressWarnings("unchecked")
        private void refreshItem() {
            if (userTag != null) {
                // The tag is read as a WeakReference to a holder. A holder that has been collected
                // is skipped, and so is a callback whose tag was never set.
                WeakReference<M3U8Holder> tag = (WeakReference<M3U8Holder>) userTag;
                M3U8Holder holder = tag.get();
                if (holder != null) {
                    holder.refresh(m3U8Bean);
                }
            }
        }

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
            // Only the segment's MovieBean is updated here; the bean's own state is left to the
            // holder's update.
            movieBean.setState(HttpHandler.State.LOADING);
            movieBean.setFileLength(total);
            movieBean.setProgress(current);
            refreshItem();
            LogUtils.d("M3U8DownloadCallBack", "M3U8DownloadCallBack  " + currentLoadingTS + "  ----  total  =  " + total + "  ----  current  =  " + current);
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
            // Any of these message matches marks the whole M3U8Bean failed (state 4); other errors
            // only mark the segment FAILURE. msg must be non-null, or contains throws
            // NullPointerException.
            if (msg.contains("Not Found")) {
                m3U8Bean.setState(4);
            }

            if(msg.contains("maybe the file has downloaded completely")){
                m3U8Bean.setState(4);
            }
            if (msg.contains("No address associated with hostname")) {
                m3U8Bean.setState(4);
            }
            if (msg.contains("Timeout waiting for connection")||msg.contains("SocketTimeoutException")) {
                // Timeouts also show a short toast before being marked failed.
                ToastUtils.showShortToast("请求超时,请稍后重试");
                m3U8Bean.setState(4);
            }
            refreshItem();

        }


    }

    /**
     * Holds only the background of the delete row.
     */
    private class DelHolder {
        RelativeLayout relativeLayout;
    }

    /**
     * Inner class, so it reads the adapter's mode and DAO and calls its notifyDataSetChanged and
     * show directly.
     */
    private class M3U8Holder {
        //布局
        @ViewInject(R.id.iv_delete)
        ImageView iv_delete;
        @ViewInject(R.id.tv_movieName)
        TextView tv_movieName;
        @ViewInject(R.id.progress)
        ProgressBar progress;
        @ViewInject(R.id.rl)
        RelativeLayout rl;
        @ViewInject(R.id.top_small_pic)
        ImageView iv_pic;
        @ViewInject(R.id.tv_state)
        TextView tv_state;
        @ViewInject(R.id.rl_root)
        RelativeLayout rl_root;

        //加载的m3u8对象
        private M3U8Bean m3U8Bean;

        /**
         * Swaps in the bean of the row now being drawn, then redraws it and runs the download
         * steps.
         */
        public void refresh(M3U8Bean m3U8Bean) {
            this.m3U8Bean = m3U8Bean;
            update();
        }


        public M3U8Holder(M3U8Bean m3U8Bean) {
            this.m3U8Bean = m3U8Bean;
        }

        // 得到最终状态
        public void update() {
            //先判断是否为标准模式
            if (m3U8Bean != null && isStandardMode) {
                // Runs only for a non-null bean in standard mode. Every call made outside getView
                // also calls notifyDataSetChanged for the whole list, and a toast appears each
                // time the network is down.
                List<MovieBean> movieBeanList = m3U8Bean.getMovieBeanList();
                // Stored in the shared static field, so the last holder updated sets the value
                // every instance reads.
                totalSize = movieBeanList.size();
                //判断网络是否有链接
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShortToast("网络无连接");
                }
                // 中断下载队列的下一个item无状态更新，刷新视图，根据状态UpDateUI
                if (!isBinding) {
                    notifyDataSetChanged();
                }


                // 当前正在下载的ts文件，取到m3u8Bean里正在下载的角标
                currentLoadingTS = m3U8Bean.getCurrentLoadingTS();
                // The stored index must lie within the segment list, or get throws
                // IndexOutOfBoundsException.
                final MovieBean movieInfo = movieBeanList.get(currentLoadingTS);

                // 状态: 1 暂停, 2 下载中, 3 已完成, 4 失败
                switch (m3U8Bean.getState()) {
                    case 1:
                        tv_state.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.VISIBLE);
                        tv_state.setText("暂停中 ");
                        // Progress is whole segments done over the total with integer division, so
                        // 1 of 3 shows 33 and 3 of 10 shows 30.
                        progress.setProgress(m3U8Bean.getCurrentLoadingTS() * 100 / movieBeanList.size());
                        break;

                    case 2:
                        progress.setVisibility(View.VISIBLE);
                        tv_state.setVisibility(View.VISIBLE);
                        // A downloading bean with no handler on its current segment is marked
                        // failed instead.
                        final HttpHandler<File> handler = movieInfo.getHandler();
                        if (handler != null) {
                            if (handler.getState() == HttpHandler.State.LOADING) {
                                //刷新文件状态
                                movieInfo.setState(HttpHandler.State.LOADING);
                                m3U8Bean.setCurrentLoadingTS(currentLoadingTS);
                                // 网速
                                show(tv_state);
                                //重新开始刷新
                                progress.setProgress(currentLoadingTS * 100 / movieBeanList.size());
                                m3U8Bean.setState(2);
                            }
                            // After a segment succeeds, the index advances and the next segment is
                            // queued only while it stays within the list. The bean is marked done
                            // (state 3) and persisted once the advanced index is past the last
                            // segment, i.e. when the last one has arrived.
                            if (handler.getState() == HttpHandler.State.SUCCESS) {
                                //如果一个ts下载成功 去下载下一个ts
                                currentLoadingTS++;
                                // With 10 segments, a success at index 4 moves to 5 and queues it;
                                // a success at index 9 moves to 10, queues nothing and meets the
                                // completion test below.
                                if (currentLoadingTS <= totalSize - 1) {
                                    //当前正在下载的ts数量
                                    m3U8Bean.setCurrentLoadingTS(currentLoadingTS);
                                    //执行添加下载
                                    downloadManager.addSingleTSDown(m3U8Bean);
                                }
                                //到达最后一个ts 标记为已完成并保存
                                if (currentLoadingTS == movieBeanList.size()) {
                                    m3U8Bean.setState(3);
                                    tv_state.setVisibility(View.INVISIBLE);
                                    progress.setVisibility(View.INVISIBLE);
                                    tv_state.setText("已完成");
                                    // The save runs on a greenDAO async session, so it does not
                                    // block drawing the row.
                                    M3U8Dao.getSession().startAsyncSession().
                                            insertOrReplaceInTx(M3U8Bean.class, m3U8Bean);
                                }

                            }

                            // 再次生成的HttpUtils，需要设置新的回调页面，以此修改状态和进度
                            RequestCallBack<File> callBack = handler.getRequestCallBack();
                            // A base callback is attached only when none is set yet, so repeated
                            // updates don't replace it. The user tag is still reset on every pass,
                            // to a weak reference of this holder.
                            if (callBack instanceof DownLoadManager.ManagerCallBack) {
                                DownLoadManager.ManagerCallBack managerCallBack = (DownLoadManager.ManagerCallBack) callBack;
                                if (managerCallBack.getBaseCallBack() == null) {
                                    managerCallBack.setBaseCallBack(new M3U8DownloadCallBack(m3U8Bean, movieInfo));
                                }
                            }

                            //给callback设置holder
                            callBack.setUserTag(new WeakReference<M3U8Holder>(this));

                        } else {
                            m3U8Bean.setState(4);
                        }
                        break;

                    case 3:
                        tv_state.setText("已完成");
                        progress.setVisibility(View.INVISIBLE);
                        break;

                    case 4:
                        m3U8Bean.setState(4);
                        // Resets the stored index, so the next update reads segment 0.
                        m3U8Bean.setCurrentLoadingTS(0);
                        tv_state.setText("下载失败 重新下载 ");
                        break;
                }


            }
        }

    }

}
