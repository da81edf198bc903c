/*
 * Shows the movies cached for offline DRM playback on the first external SD card path, using three
 * tab buttons whose focus changes swap the panel between a six-column grid, an empty-state message
 * and a login button. When the first tab gains focus with a user ID set, initDrmData opens the
 * download database on that card and reconciles it with the 4K_DRM folder through scan4KDB and
 * getAllFiles. If records remain, initData builds the grid. Grid clicks act on each entry's
 * download state: resume, stop, check authorization and play, or restart a failed download. A
 * receiver registered in onCreate and removed in onDestroy stops all downloads and ends the
 * process when the Home key closes system dialogs.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.adapter.BufferCenterAdapter;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.drm.DownLoadManager;
import net.braletor.ott.sk.drm.DownLoadMovieService;
import net.braletor.ott.sk.drm.HttpConnect;
import net.braletor.ott.sk.drm.M3U8Bean;
import net.braletor.ott.sk.drm.MovieBean;
import net.braletor.ott.sk.model.CheckAuthModel;
import net.braletor.ott.sk.model.PlayerContentInfo;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import app.util.DeviceUtils;
import net.braletor.ott.sk.utils.CommonTimeUtils;
import net.braletor.ott.sk.utils.LogUtils;
import net.braletor.ott.sk.utils.NetworkUtils;
import net.braletor.ott.sk.utils.SDUtils;
import net.braletor.ott.sk.utils.ShowUtils;
import net.braletor.ott.sk.utils.UtilsTools;
import net.braletor.ott.sk.view.RecordCustomRecyclerView;
import app.widget.SpaceItemDecoration;

/**
 * 4K缓存 activity
 */

public class DRMActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener {
    private static final String TAG = DRMActivity.class.getSimpleName();
    private Button mDrmBtDrm;
    private Button mDrmBtThunder;
    private Button mDrmBtPassenger;
    private Button mDrmBtLogin;
    private TextView mDrmTvEdit;
    private RecordCustomRecyclerView mDrmRv;
    private TextView mDrmTvEmpty;
    private DownLoadManager mDownLoadManager;
    private BufferCenterAdapter mBufferCenterAdapter;
    /**
     * Starts true, and no code in this class assigns it, so the first tab loads the cached list
     * whenever a user ID is set.
     */
    private boolean isVip = true;//默认true
    private Dialog mLoadingDialog;
    /**
     * Created with the activity on the main thread, so posted runnables (loading-dialog dismissal
     * and the delayed process exit) run on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Time of the latest grid click, read by handlerRunner to decide whether the loading dialog
     * has been up long enough to dismiss.
     */
    private long start;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_drm;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mDrmBtDrm = (Button) findViewById(R.id.drm_bt_drm);
        mDrmBtThunder = (Button) findViewById(R.id.drm_bt_thunder);
        mDrmBtPassenger = (Button) findViewById(R.id.drm_bt_passenger);
        mDrmTvEdit = (TextView) findViewById(R.id.drm_tv_edit);
        mDrmRv = (RecordCustomRecyclerView) findViewById(R.id.drm_rv);
        mDrmTvEmpty = (TextView) findViewById(R.id.drm_tv_empty);
        mDrmBtLogin = (Button) findViewById(R.id.drm_bt_login);

        // Each tab button drives the panel through onFocusChange, but only the login button gets a
        // click listener, so pressing a tab does nothing beyond focusing it.
        mDrmBtDrm.setOnFocusChangeListener(this);
        mDrmBtThunder.setOnFocusChangeListener(this);
        mDrmBtPassenger.setOnFocusChangeListener(this);
        mDrmBtLogin.setOnFocusChangeListener(this);
        mDrmBtLogin.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the dialog from ShowUtils.showLoading; grid clicks show it only when it is not
        // already showing, and the delayed runnable dismisses it.
        mLoadingDialog = ShowUtils.showLoading(this);
        // The receiver is a field initializer, so it already exists here; outside onReceive,
        // isInitialStickyBroadcast returns false, so registration goes ahead.
        if (mHomeKeyEventReceiver != null && !mHomeKeyEventReceiver.isInitialStickyBroadcast()) {
            mContext.registerReceiver(mHomeKeyEventReceiver,
                    new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same check as onCreate so the receiver is unregistered exactly when it was
        // registered.
        if (!mHomeKeyEventReceiver.isInitialStickyBroadcast()) {
            mContext.unregisterReceiver(mHomeKeyEventReceiver);
        }
    }

    /**
     * @param v
     * @param hasFocus Button 的焦点处理
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus always hides the edit label first; each case then decides which of the
        // grid, the empty text and the login button are visible.
        if (hasFocus) {
            mDrmTvEdit.setVisibility(View.GONE);
            switch (v.getId()) {
                case R.id.drm_bt_drm:
                    mDrmBtLogin.setVisibility(View.GONE);
                    // An empty user ID skips all storage access and just shows the empty message.
                    if (SysConfig.USER_ID.isEmpty()) {
                        mDrmTvEmpty.setText("空空如也，快去缓存喜欢的影片吧~");
                        mDrmTvEmpty.setVisibility(View.VISIBLE);
                        mDrmRv.setVisibility(View.GONE);
                    } else {
                        if (isVip) {
                            initDrmData();
                        } else {
                            mDrmRv.setVisibility(View.GONE);
                            mDrmBtLogin.setVisibility(View.GONE);
                            mDrmTvEmpty.setVisibility(View.VISIBLE);
                            mDrmTvEmpty.setText("开通白金会员，才能进行缓存哦~");
                        }
                    }
                    break;
                // The second tab never reads storage and always shows the empty message.
                case R.id.drm_bt_thunder:
                    mDrmRv.setVisibility(View.GONE);
                    mDrmBtLogin.setVisibility(View.GONE);
                    mDrmTvEmpty.setVisibility(View.VISIBLE);
                    mDrmTvEmpty.setText("空空如也，快去缓存喜欢的影片吧~");
                    break;
                case R.id.drm_bt_passenger:
                    mDrmRv.setVisibility(View.GONE);
                    mDrmBtLogin.setVisibility(View.VISIBLE);
                    mDrmTvEmpty.setVisibility(View.VISIBLE);
                    mDrmTvEmpty.setText("登陆玩客云，体验4K云播放~");
                    // Sends D-pad right from this tab to the login button that was just made
                    // visible.
                    mDrmBtPassenger.setNextFocusRightId(R.id.drm_bt_login);
                    break;

                default:
                    break;
            }
        } else {
            // Losing focus has no effect; all panel changes happen on focus gain.
            switch (v.getId()) {
                default:
                    break;
            }
        }
    }

    /**
     * 获取 tf卡路径ExtSDCardPaths
     */
    private void initDrmData() {
        // createDB must run on the card path before scan4KDB, because the scan reads that database
        // through the DAO.
        mDownLoadManager = DownLoadMovieService.getDownloadManager(this);
        // With no external card path, nothing is opened and the message asking for the storage
        // device is shown instead.
        if (SDUtils.getExtSDCardPaths().size() >= 1) {
            mDownLoadManager.createDB(SDUtils.getExtSDCardPaths().get(0));
            boolean isDestroyed = scan4KDB();
            // The grid is filled only when the scan reports no mismatch; when counts differ, the
            // folder scan runs again and the grid stays as it was.
            if (!isDestroyed) {
                LogUtils.d(TAG, "  OFFLine allMovie == " + mDownLoadManager.getAllDownloadMovie());
                List<M3U8Bean> allMovie = mDownLoadManager.getAllDownloadMovie();
                // An empty list after cleanup, for example when every record's file was missing
                // and removed, shows the empty message.
                if (allMovie.size() > 0) {
                    initData();
                } else {
                    mDrmTvEmpty.setVisibility(View.VISIBLE);
                    mDrmTvEmpty.setText("空空如也，快去缓存喜欢的影片吧~");
                }
            } else {
                getAllFiles(new File(SDUtils.getExtSDCardPaths().get(0) + "/4K_DRM"));
            }
        } else {
            mDrmTvEmpty.setVisibility(View.VISIBLE);
            mDrmTvEmpty.setText("插入4K伴侣，才能够缓存哦~");
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //有内容展示
        if (mDownLoadManager.getAllDownloadMovie().size() > 0) {
            // Six columns, laid out vertically, so eight cached movies fill one full row and two
            // cells of a second.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            // The spacing decoration is added only before the first adapter exists, so refocusing
            // the tab does not stack extra spacing on the same view.
            if (mBufferCenterAdapter == null) {
                mDrmRv.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimensionPixelSize(R.dimen.px100),
                        (int) getResources().getDimensionPixelSize(R.dimen.px100)));
            }
            mDrmRv.setLayoutManager(gridLayoutManager);
            mDrmRv.setVisibility(View.VISIBLE);
            mDrmTvEmpty.setVisibility(View.GONE);
            // A new adapter is built on every call from the current download list, so the grid
            // reflects deletions made by scan4KDB.
            mBufferCenterAdapter = new BufferCenterAdapter(DRMActivity.this, mDownLoadManager.getAllDownloadMovie(), true, mDrmRv.getScrollState());
            mDrmRv.setAdapter(mBufferCenterAdapter);
        }
        // initData is only reached when the list is non-empty, so the adapter set just above
        // exists when this listener is attached.
        mBufferCenterAdapter.setOnItemClickListener(new BufferCenterAdapter.OnItemClickListener() {
            @Override
            public void onItemDeleteClick(View v, int position) {
                // The entry removed is the adapter's selected position, not the position passed
                // in; its folder is deleted after the record.
                int focusPosition = mBufferCenterAdapter.getSelectionPosition();
                M3U8Bean downBean = mDownLoadManager.getAllDownloadMovie().get(focusPosition);
                mDownLoadManager.removeSingle(downBean);
                SDUtils.DeleteFolder(downBean.getDelPath());
                // Clears the shared App.DB_HAS_DOWN value once the last cached movie is gone.
                if (mDownLoadManager.getAllDownloadMovie().size() == 0) {
                    App.DB_HAS_DOWN = "";
                }
                mBufferCenterAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemAllDeleteClick(View v, int position) {
                // After confirmation, every entry in state 2 is stopped before the records are
                // dropped and the whole 4K_DRM folder is deleted.
                ShowUtils.showDelAll(mContext, new ShowUtils.clickOperation() {
                    @Override
                    public void click() {
                        App.DB_HAS_DOWN = "";
                        List<M3U8Bean> m3u8List = mDownLoadManager.getAllDownloadMovie();
                        for (M3U8Bean m3u8Bean : m3u8List) {
                            if (m3u8Bean != null && m3u8Bean.getState() == 2) {
                                mDownLoadManager.stopTSDownload(m3u8Bean);
                            }
                        }
                        mDownLoadManager.DelDBAndList();
                        String rootPath = SDUtils.getExtSDCardPaths().get(0);
                        SDUtils.DeleteFile(new File(rootPath + "/4K_DRM/"));
                        // When nothing remains, the activity restarts itself with a "from" extra
                        // so the panel is rebuilt from an empty list.
                        if (mDownLoadManager.getAllDownloadMovie() == null || mDownLoadManager.getAllDownloadMovie().size() == 0) {
                            finish();
                            mContext.startActivity(new Intent(mContext, DRMActivity.class).putExtra("from", "DRM"));
                        }
                    }
                });
            }

            @Override
            public void onItemClick(View view, int position) {
                // 网络判断
                if (!NetworkUtils.isConnected()) {
                    UtilsTools.MsgBox(mContext, getString(R.string.neterror));
                } else {
                    // Example: a click at 0 ms posts a check at 650 ms, and 650 > 600 dismisses
                    // the dialog; a second click at 300 ms moves start, so the first check sees
                    // 350 ms and leaves it, while the second at 950 ms sees 650 ms and dismisses
                    // it.
                    start = System.currentTimeMillis();
                    mHandler.removeCallbacks(handlerRunner());
                    if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                        mLoadingDialog.show();
                    }
                    List<M3U8Bean> allM3U8Movies = mDownLoadManager.getAllDownloadMovie();
                    M3U8Bean movieBean = allM3U8Movies.get(position);
                    LogUtils.d("setOnItemClickListener  state == " + movieBean.getMovieName() + movieBean.getState() + "  ----- position ==  " + position);
                    // The state drives the action: 1 resumes, 2 stops, 3 plays, 4 restarts after a
                    // failure; other values only trigger the dialog timer.
                    switch (movieBean.getState()) {
                        case 1:
                            // Stops whichever movie is downloading first; a returned position of
                            // 100 skips refreshing, otherwise that item is redrawn.
                            int currentPosition = mDownLoadManager.stopDowningM3u8();
                            if (currentPosition != 100) {
                                mBufferCenterAdapter.refreshItem(currentPosition);
                            }
                            // Resumes from the segment at index getCurrentLoadingTS in the movie's
                            // segment list, with a callback built for that movie and segment.
                            int curr = movieBean.getCurrentLoadingTS();
                            MovieBean tsBean = movieBean.getMovieBeanList().get(curr);
                            mDownLoadManager.resumeTSDownload(movieBean, new BufferCenterAdapter.M3U8DownloadCallBack(movieBean, tsBean));
                            mBufferCenterAdapter.refreshItem(position);
                            break;
                        case 2:
                            mDownLoadManager.stopTSDownload(movieBean); // 停止下载 drm 文件
                            mBufferCenterAdapter.refreshItem(position);
                            break;
                        case 3://已下载 跳转 播放器
                            // The authorization check is asynchronous, so this refresh happens
                            // before the player starts or a tip is shown.
                            StartDrmPlayer(movieBean);
                            mBufferCenterAdapter.refreshItem(position);
                            break;
                        case 4:
                            // Reports a download_fail event with device, version, time, user and
                            // series fields, then deletes the movie's files, sets it to state 2,
                            // queues it again and rewrites its playlist text.
                            Map<String, String> map1 = new HashMap<>();
                            map1.put("SPID", SysConfig.SPID);
                            map1.put("IPAddress", NetworkUtils.getIPAddress(true));
                            map1.put("GUID", SysConfig.GUID);
                            map1.put("Version", DeviceUtils.getVersionName(mContext));
                            map1.put("Time", CommonTimeUtils.getCurrentTime());
                            map1.put("UserId", SysConfig.USER_ID);
                            map1.put("seriesCode", movieBean.getId());
                            MobclickAgent.onEvent(mContext, "download_fail", map1);
                            Log.d(TAG, "download_fail");
                            String delPath = movieBean.getDelPath();
                            SDUtils.DeleteFile(new File(delPath));
                            movieBean.setState(2);
                            mDownLoadManager.addSingleTSDown(movieBean);
                            HttpConnect connect = new HttpConnect();
                            connect.writeStringToFile(movieBean.getM3u8URL(), movieBean.getM3u8Stirng(), movieBean.getCode());
                            mBufferCenterAdapter.refreshItem(position);
                            break;
                        default:
                            break;
                    }
                    //启动handler ，
                    mHandler.postDelayed(handlerRunner(), 650);

                }
            }

            @NonNull
            private Runnable handlerRunner() {
                return new Runnable() {
                    @Override
                    public void run() {
                        long end = System.currentTimeMillis();
                        // A check firing within 600 ms of the latest click leaves the dialog up,
                        // so rapid clicks keep it visible until a later check.
                        if (end - start > 600 && mLoadingDialog != null) {
                            if (mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                        }
                    }
                };
            }
        });
    }


    /**
     * Posts the user ID and program code to the authorization endpoint; playback starts only when
     * the response code is 0 and the parsed data shows both download membership and authorization.
     */
    private void StartDrmPlayer(final M3U8Bean movieBean) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", SysConfig.USER_ID);
        map.put("programCode", movieBean.getCode());
        PostRequest postRequest = new PostRequest(HttpAddress.CHECK_AUTH, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "checkAuth ==" + response);
                ResultModel model = new ResultModel(response);
                if (model.getCode() == 0) {
                    CheckAuthModel responseBean = JSON.parseObject(model.getData(), CheckAuthModel.class);
                    if (responseBean.isDownLoadMember) {
                        if (responseBean.auth) {
                            PlayerContentInfo playerInfo = new PlayerContentInfo();
                            playerInfo.setTitle(movieBean.getMovieName());
                            playerInfo.setProgramCode(movieBean.getCode());
                            // The local m3u8 path is passed as the H265 URL, and MODE 4 plays that
                            // address as it is.
                            playerInfo.setH265Url(movieBean.getM3u8Path());
                            Intent mIntent = new Intent(mContext, SKPlayerActivity.class);
                            mIntent.putExtra("DATA", playerInfo);
                            mIntent.putExtra("MODE", 4);
                            startActivity(mIntent);
                        } else {
                            // Member without authorization for this program: an alert is shown and
                            // nothing plays.
                            ShowUtils.showAlertTips(mContext, getString(R.string.invalid_tip), null).show();
                        }
                    } else {
                        // Not a download member: a different alert is shown and authorization is
                        // not checked.
                        ShowUtils.showAlertTips(mContext, getString(R.string.invalid_white_gold), null).show();
                    }

                } else {
                    // A non-zero code shows the server's own message.
                    UtilsTools.MsgBox(mContext, model.getMsg());
                }
            }
        });
        // Volley sends the request on its own threads and delivers onResponse on the main thread,
        // so the UI calls inside it are made from the UI thread.
        App.VRequestQueue.add(postRequest);
    }


    /**
     * 清理数据库中文件已不存在的记录，并比对数据库与文件数量
     */
    private boolean scan4KDB() {
        // Deletes every record whose playlist file no longer exists and returns true only when
        // nothing was deleted and the count of non-empty folders under 4K_DRM differs from the
        // record count. Example: three records all present and four non-empty folders gives true.
        List<M3U8Bean> allMovies = mDownLoadManager.getM3u8Dao().loadAll();
        boolean isRemove = false;
        for (M3U8Bean m3u8Bean : allMovies) {
            LogUtils.d("destroy", "数据库长度 " + allMovies.size() + "   u8 path" + m3u8Bean.getM3u8Path());
            if (allMovies.size() > 0) {//数据库存在
                File file = new File(m3u8Bean.getM3u8Path());
                if (!file.exists()) {
                    mDownLoadManager.removeSingle(m3u8Bean);
                    isRemove = true;
                }
            }
        }
        boolean isRubbish;
        // Any deletion skips the folder comparison and returns false, so the caller then reads the
        // pruned list.
        if (isRemove) {
            isRubbish = false;
        } else {
            File file = new File(SDUtils.getExtSDCardPaths().get(0) + "/4K_DRM/");
            List<String> filePath = getAllFiles(file);
            Log.i(TAG, "destroy:  filePath size  " + filePath.size());
            // Compares against the list loaded before the loop, which equals the database contents
            // because this branch runs only when no record was removed.
            if (filePath.size() != allMovies.size()) {
                LogUtils.d("destroy", "数据库数据长度与文件长度 不符 rubbish" + "   fileSize  == " + filePath.size() + "     allmovie == " + allMovies.size() + "    " + filePath.get(0));
                isRubbish = true;
            } else {
                isRubbish = false;
            }
        }
        return isRubbish;
    }

    /**
     * 电影文件扫描
     *
     * @param root
     * @return
     */
    private List<String> getAllFiles(File root) {
        // Collects only the direct children of root that are non-empty directories; plain files
        // and empty folders are skipped, and a missing or unreadable root gives an empty list.
        ArrayList<String> movieFiles = new ArrayList<String>();
        File files[] = root.listFiles();
        if (files != null) {
            for (File f : files) {
                File[] children = f.listFiles();
                if (children != null && children.length > 0) {
                    movieFiles.add(f.getAbsolutePath());
                    LogUtils.d("destroy", "电影的路径" + f.getAbsolutePath());
                }
            }
        }
        return movieFiles;
    }

    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        // The reason extra carries "homekey" for a Home press and "recentapps" for the recent-apps
        // key; only the first is acted on.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序直接进入到后台
                    if (mDownLoadManager != null) {
                        // Downloads are stopped before exit; the null check covers the case where
                        // the first tab never gained focus, so no manager was fetched.
                        mDownLoadManager.stopAllDownload();
                    }
                    // The exit is delayed 150 ms on the main handler instead of running inside
                    // onReceive, after stopAllDownload has returned.
                    mHandler.postDelayed(new Runnable() {//退出程序
                        @Override
                        public void run() {
                            System.exit(0);
                        }
                    }, 150);
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // 提示登录玩客云
        Toast.makeText(mContext, "登录玩客云", Toast.LENGTH_SHORT).show();
    }
}
