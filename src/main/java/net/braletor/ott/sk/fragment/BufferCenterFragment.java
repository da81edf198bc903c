/*
 * Shows the offline download list kept on an external card and picks one of four screens: not
 * logged in, no card, leftover data to clean up, or a grid of downloads. authAndDataInit is the
 * entry point and runs on activity creation, when the fragment is shown again, and after the login
 * screen returns. It opens the database on the first external card path, compares its rows with
 * the movie folders under 4K_DRM, and then builds either the grid or the cleanup entry. Grid
 * clicks resume, pause, play after an auth request, or re-queue an item, depending on its state.
 * The host activity forwards key-up events to dispatchEvent and back presses to doClickBack, and a
 * USB event or a home-key broadcast stops all downloads.
 */
package net.braletor.ott.sk.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.LoginActivity;
import net.braletor.ott.sk.activity.UserCenterActivity;
import net.braletor.ott.sk.adapter.BufferCenterAdapter;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.drm.DownLoadManager;
import net.braletor.ott.sk.drm.DownLoadMovieService;
import net.braletor.ott.sk.drm.HttpConnect;
import net.braletor.ott.sk.drm.M3U8Bean;
import net.braletor.ott.sk.drm.MovieBean;
import net.braletor.ott.sk.event.USBMountEvent;
import net.braletor.ott.sk.model.CheckAuthModel;
import net.braletor.ott.sk.model.PlayerContentInfo;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.activity.SKPlayerActivity;
import app.util.DeviceUtils;
import net.braletor.ott.sk.utils.CommonTimeUtils;
import net.braletor.ott.sk.utils.LogUtils;
import net.braletor.ott.sk.utils.NetworkUtils;
import net.braletor.ott.sk.utils.SDUtils;
import net.braletor.ott.sk.utils.ShowUtils;
import net.braletor.ott.sk.utils.UtilsTools;
import app.widget.SpaceItemDecoration;

/**
 * 正在下载界面
 */
public class BufferCenterFragment extends Fragment {

    private static final String TAG = "BufferCenterFragment";
    /**
     * Request code passed to startActivityForResult for the login screen and matched in
     * onActivityResult, which then reruns authAndDataInit.
     */
    private static int LOGIN_CODE = 101;
    @BindView(R.id.ll_no_data)
    RelativeLayout ll_no_data;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_menu_tip)
    TextView tv_menu_tip;
    @BindView(R.id.iv_error)
    ImageView iv_error;
    @BindView(R.id.tv_error)
    TextView tv_error;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.rl_has_data)
    RelativeLayout rl_has_data;
    @BindView(R.id.rl_rubbish)
    RelativeLayout rl_rubbish;
    @BindView(R.id.activity_offline)
    RelativeLayout activity_offline;
    @BindView(R.id.sv_parent)
    ScrollView sv_parent;
    /**
     * Set in authAndDataInit and shared by every click, event and broadcast handler below; it
     * stays null until then, which is why the USB handler checks it.
     */
    private DownLoadManager downloadManager;
    /**
     * Runs the delayed dismiss of the loading dialog and the delayed process exit after the home
     * key.
     */
    private Handler mHandler = new Handler();
    /**
     * True until the menu key switches the adapter out of standard mode; doClickBack sets it back
     * to true before it will finish the activity.
     */
    private boolean isStandardMode = true;
    private Context mContext;
    private BufferCenterAdapter bufferAdapter;
    /**
     * Created once in onActivityCreated and reused: item clicks show it and the runnable from
     * handlerRunner dismisses it.
     */
    private Dialog loadingDialog;
    /**
     * Time of the most recent item click, read by the delayed runnable to decide whether the
     * dialog has been up long enough.
     */
    private long start;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against
        // container; the views are then bound so every method below can use the fields.
        View view = inflater.inflate(R.layout.fragment_buffer_center, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // Registers for EventBus so that onEventMainThread receives USBMountEvent; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        loadingDialog = ShowUtils.showLoading(getActivity());
        authAndDataInit();
        // Outside onReceive, isInitialStickyBroadcast returns false, so this registers the
        // home-key receiver each time the activity is created.
        if (mHomeKeyEventReceiver != null && !mHomeKeyEventReceiver.isInitialStickyBroadcast()) {
            mContext.registerReceiver(mHomeKeyEventReceiver,
                    new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same test as the register call, so the receiver registered there goes with the view.
        if (!mHomeKeyEventReceiver.isInitialStickyBroadcast()) {
            mContext.unregisterReceiver(mHomeKeyEventReceiver);
        }
    }

    /**
     * 鉴权并索引 四种状态
     */
    private void authAndDataInit() {
        // Fetched again on every call, because this method reruns after login and each time the
        // fragment is shown.
        downloadManager = DownLoadMovieService.getDownloadManager(getActivity());
        // An empty user id means the user is not logged in. The login screen is shown and the
        // grid is hidden.
        if (SysConfig.USER_ID.isEmpty()) {
            ll_no_data.setVisibility(View.VISIBLE);
            rl_has_data.setVisibility(View.GONE);
            iv_error.setImageResource(R.drawable.no_login);
            tv_error.setText(getString(R.string.no_login_tip));
            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time, because the listener stays attached after a
                    // login has set the user id.
                    if(SysConfig.USER_ID.isEmpty()) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, LOGIN_CODE);
                    }
                }
            });
        } else {
            ll_no_data.setVisibility(View.GONE);
            rl_has_data.setVisibility(View.VISIBLE);
            //已登录
            initDataAndCheckUSB();

        }
    }

    /**
     * Only the first external card path is used. A stale or mismatched database sends the user to
     * the cleanup entry, an empty list shows the empty screen, and otherwise the grid is built.
     */
    private void initDataAndCheckUSB() {
        if (SDUtils.getExtSDCardPaths().size() >= 1) {
            downloadManager.createDB(SDUtils.getExtSDCardPaths().get(0));
            // scan4KDB first removes rows whose m3u8 file is missing and returns true only when
            // nothing was removed and the folder count differs from the row count.
            boolean isDestroyed = scan4KDB();
            if (!isDestroyed) {
                LogUtils.d(TAG, "  OFFLine allMovie == " + downloadManager.getAllDownloadMovie());
                List<M3U8Bean> allMovie = downloadManager.getAllDownloadMovie();
                if (allMovie.size() > 0) {
                    initData();
                } else {
                    rl_has_data.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                }
            } else {
                getAllFiles(new File(SDUtils.getExtSDCardPaths().get(0) + "/4K_DRM"));

                initDestroyedData();
            }
        } else {
            //没有4K卡
            tv_menu_tip.setVisibility(View.GONE);
            rl_has_data.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.VISIBLE);
            iv_error.setImageResource(R.drawable.no_partner);
            tv_error.setText(getResources().getString(R.string.no_4k));
        }
    }

    /**
     * Builds a six-column vertical grid over the manager's current list and replaces any adapter
     * from an earlier call.
     */
    private void initData() {
        if(downloadManager.getAllDownloadMovie().size() >0) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            // The method reruns on each authAndDataInit, so the spacing decoration is added only
            // while no layout manager is set yet; otherwise the spacings would pile up.
            if (recycleView.getLayoutManager() == null) {
                recycleView.addItemDecoration(new SpaceItemDecoration(
                        getResources().getDimensionPixelSize(R.dimen.px100),
                        getResources().getDimensionPixelSize(R.dimen.px100)));
            }
            recycleView.setLayoutManager(gridLayoutManager);
            // The adapter gets the current list, the mode flag and the scroll state, and a fresh
            // click listener is attached to it below.
            bufferAdapter = new BufferCenterAdapter(getActivity(),
                    downloadManager.getAllDownloadMovie(), isStandardMode, recycleView.getScrollState());
            recycleView.setAdapter(bufferAdapter);
        }else {
            rl_has_data.setVisibility(View.GONE);
        }

        bufferAdapter.setOnItemClickListener(new BufferCenterAdapter.OnItemClickListener() {
            @Override
            public void onItemDeleteClick(View view, int position) {
                // The item to delete comes from the adapter's selection position, not from the
                // position argument; its row is removed and its folder deleted at the bean's
                // delete path.
                int focusPosition = bufferAdapter.getSelectionPosition();
                M3U8Bean downBean = downloadManager.getAllDownloadMovie().get(focusPosition);
                downloadManager.removeSingle(downBean);
                SDUtils.DeleteFolder(downBean.getDelPath());
                if (downloadManager.getAllDownloadMovie().size() == 0) {
                    // When the list is empty, the flag is cleared and the empty
                    // state is shown with the adapter back in standard mode.
                    App.DB_HAS_DOWN = "";
                    ((UserCenterActivity) getActivity()).setRB3Focus();
                    rl_has_data.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                    bufferAdapter.switchMode(true, 0);
                    tv_menu_tip.setVisibility(View.GONE);
                }
                bufferAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemAllDeleteClick(View view, int position) {
                // The deletion runs only after the confirmation dialog's click callback.
                ShowUtils.showDelAll(getActivity(), new ShowUtils.clickOperation() {
                    @Override
                    public void click() {
                        // 从集合中删数据库中数据
                        App.DB_HAS_DOWN = "";
                        List<M3U8Bean> m3u8List = downloadManager.getAllDownloadMovie();
                        for (M3U8Bean m3u8Bean : m3u8List) {
                            // Items in state 2, which the click handler treats as downloading, are
                            // stopped before the database, list and folder are deleted.
                            if (m3u8Bean != null && m3u8Bean.getState() == 2) {
                                downloadManager.stopTSDownload(m3u8Bean);
                            }
                        }
                        downloadManager.DelDBAndList();
                        String rootPath = SDUtils.getExtSDCardPaths().get(0);
                        SDUtils.DeleteFile(new File(rootPath + "/4K_DRM/"));
                        // 更新UI
                        if (downloadManager.getAllDownloadMovie() == null || downloadManager.getAllDownloadMovie().size() == 0) {
                            // The activity is finished and started again with from=DRM, so the
                            // screen is rebuilt from the now empty database; the UI calls after
                            // this act on the finishing activity.
                            getActivity().finish();
                            mContext.startActivity(new Intent(mContext, UserCenterActivity.class).putExtra("from", "DRM"));
                            ((UserCenterActivity)getActivity()).setRB3Focus();
                            rl_has_data.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                            bufferAdapter.switchMode(true, 0);
                            tv_menu_tip.setVisibility(View.GONE);
                        }
                    }
                });
            }


            @Override
            public void onItemClick(View v, int position) {
                // Without a network connection no action runs, not even local playback, because
                // each branch depends on the network.
                if (!NetworkUtils.isConnected()) {
                    UtilsTools.MsgBox(getActivity(), getString(R.string.neterror));
                } else {
                    // With the 650 ms post below and the 600 ms test in the runnable, the dialog
                    // stays up at least about 650 ms. Example: click at t, check at t+650 finds
                    // 650 > 600 and dismisses. A second click at t+300 moves start, so the check
                    // at t+650 finds 350 and leaves the dismiss to the check at t+950.
                    start = System.currentTimeMillis();
                    mHandler.removeCallbacks(handlerRunner());
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    List<M3U8Bean> allM3U8Movies = downloadManager.getAllDownloadMovie();
                    M3U8Bean movieBean = allM3U8Movies.get(position);
                    LogUtils.d("setOnItemClickListener  state == " + movieBean.getMovieName() + movieBean.getState() + "  ----- position ==  " + position);
                    // State 1 is paused and is resumed, 2 is downloading and is paused, 3 is
                    // finished and is played, 4 has failed and is downloaded again; other values
                    // only start the dismiss timer.
                    switch (movieBean.getState()) {
                        case 1:
                            //继续下载
                            int currentPosition = downloadManager.stopDowningM3u8();
                            if (currentPosition != 100) {
                                bufferAdapter.refreshItem(currentPosition);
                            }
                            // Resuming starts from the TS segment at the saved index, and the
                            // callback is built with that segment's bean.
                            int curr = movieBean.getCurrentLoadingTS();
                            MovieBean tsBean = movieBean.getMovieBeanList().get(curr);
                            downloadManager.resumeTSDownload(movieBean, new BufferCenterAdapter.M3U8DownloadCallBack(movieBean, tsBean));
                            bufferAdapter.refreshItem(position);
                            break;
                        case 2:
                            //暂停下载
                            downloadManager.stopTSDownload(movieBean);
                            bufferAdapter.refreshItem(position);
                            break;
                        case 3:
                            //本地点击播放
                            Map<String, String> map2 = new HashMap<>();
                            map2.put("SPID", SysConfig.SPID);
                            map2.put("IPAddress", NetworkUtils.getIPAddress(true));
                            map2.put("GUID", SysConfig.UUID);
                            map2.put("Version", DeviceUtils.getVersionName(mContext));
                            map2.put("Time", CommonTimeUtils.getCurrentTime());
                            map2.put("UserId", SysConfig.USER_ID);
                            map2.put("contentId", movieBean.getId());
                            MobclickAgent.onEvent(mContext, "download_success", map2);
                            StartDrmPlayer(movieBean);
                            bufferAdapter.refreshItem(position);

                            break;
                        case 4:
                            Map<String, String> map1 = new HashMap<>();
                            map1.put("SPID", SysConfig.SPID);
                            map1.put("IPAddress", NetworkUtils.getIPAddress(true));
                            map1.put("GUID", SysConfig.UUID);
                            map1.put("Version", DeviceUtils.getVersionName(mContext));
                            map1.put("Time", CommonTimeUtils.getCurrentTime());
                            map1.put("UserId", SysConfig.USER_ID);
                            map1.put("contentId", movieBean.getId());
                            MobclickAgent.onEvent(mContext, "download_fail", map1);
                            //下载失败：删除已下载文件并重新加入下载
                            String delPath = movieBean.getDelPath();
                            SDUtils.DeleteFile(new File(delPath));
                            // The state is set to 2 before the item is queued, so the refreshed
                            // cell shows it as downloading.
                            movieBean.setState(2);
                            downloadManager.addSingleTSDown(movieBean);
                            HttpConnect connect = new HttpConnect();
                            // The stored m3u8 text is written out again, keyed by its URL and
                            // code, after the files were deleted above.
                            connect.writeStringToFile(movieBean.getM3u8URL(),movieBean.getM3u8Stirng(),movieBean.getCode());
                            bufferAdapter.refreshItem(position);
                            break;
                        default:
                            break;
                    }
                    mHandler.postDelayed(handlerRunner(), 650);
                }

            }

            @NonNull
            private Runnable handlerRunner() {
                return new Runnable() {
                    @Override
                    public void run() {
                        long end = System.currentTimeMillis();
                        if (end - start > 600) {
                            if (loadingDialog != null) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();

                                }
                            }
                        }
                    }
                };
            }
        });
    }

    /**
     * Example: with three rows and one missing m3u8 file, that row is removed and the result is
     * false whatever the folder count. With three intact rows and four non-empty folders, the
     * result is true.
     */
    private boolean scan4KDB() {
        boolean isRemove = false;

        //比较文件和数据库的长度
        List<M3U8Bean> allMovies = downloadManager.getM3u8Dao().loadAll();
        //如果数据库的数据没有发现文件 删除数据库数据
        for (M3U8Bean m3u8Bean : allMovies) {
            LogUtils.d("destroy", "数据库长度 " + allMovies.size() + "   u8 path" +m3u8Bean.getM3u8Path());
            if (allMovies.size() > 0) {
                File file = new File(m3u8Bean.getM3u8Path());
                if (!file.exists()) {
                    downloadManager.removeSingle(m3u8Bean);
                    isRemove = true;
                }

            }
        }
        boolean isrubish;
        if (isRemove) {
            isrubish = false;
        } else {
            //文件夹数与数据库条数不一致时视为垃圾数据
            File file = new File(SDUtils.getExtSDCardPaths().get(0) + "/4K_DRM/");
            List<String> filePath = getAllFiles(file);
            Log.i("BufferCenterFragment", "destroy:  filePath size  " +filePath.size());
            // Only non-empty folders directly under 4K_DRM are counted, so an empty folder does
            // not count as leftover data.
            if (filePath.size() != allMovies.size()) {
                LogUtils.d("destroy", "数据库数据长度与文件长度 不符 rubbish   fileSize  == " + filePath.size() + "     allmovie == " + allMovies.size() +"    "+ filePath.get(0));
                isrubish = true;
            } else {
                isrubish = false;
            }
        }
        return isrubish;
    }

    /**
     *  获取根目录下所有非空的电影文件夹路径
     */
    private List<String> getAllFiles(File root) {
        ArrayList<String> movieFiles = new ArrayList<>();
        File[] files = root.listFiles();
        if (files != null) {
            for (File f : files) {
                File[] children = f.listFiles();
                if (children != null && children.length > 0){
                    movieFiles.add(f.getAbsolutePath());
                    LogUtils.d("destroy","电影的路径"+f.getAbsolutePath());
                }

            }
        }
        return movieFiles;
    }

    /**
     * Posts the user id and program code to the auth endpoint. A code of 0 whose data has both
     * isDownLoadMember and auth set starts the player in MODE 4. Either flag false shows its own
     * alert, and a non-zero code shows the server message.
     */
    private void StartDrmPlayer(final M3U8Bean movieBean) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", SysConfig.USER_ID);
        map.put("programCode", movieBean.getCode());
        PostRequest postRequest = new PostRequest(HttpAddress.CHECK_AUTH, map,
                new Response.Listener<String>() {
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
                                    // The local m3u8 path on the card is passed as the stream URL,
                                    // and MODE 4 plays that address as it is.
                                    playerInfo.setH265Url(movieBean.getM3u8Path());
                                    Intent mIntent = new Intent(getActivity(), SKPlayerActivity.class);
                                    mIntent.putExtra("DATA", playerInfo);
                                    mIntent.putExtra("MODE", 4);
                                    startActivity(mIntent);
                                } else {
                                    ShowUtils.showAlertTips(getActivity(), getString(R.string.invalid_tip), null).show();
                                }
                            } else {
                                ShowUtils.showAlertTips(getActivity(), getString(R.string.invalid_white_gold), null).show();
                            }
                        } else {
                            UtilsTools.MsgBox(getActivity(), model.getMsg());
                        }
                    }
                }
        );
        App.VRequestQueue.add(postRequest);
    }


    /**
     * 显示垃圾数据清理入口
     */
    private void initDestroyedData() {

        // getDimensionPixelSize already returns an int, so the text has no dot and the value
        // passes through unchanged, e.g. 48 → "48" → 48.
        final int px_sp = Integer.parseInt((getActivity().getResources().getDimensionPixelSize(R.dimen.px48) + "").split("\\.")[0]);
        rl_has_data.setVisibility(View.GONE);
        rl_rubbish.setVisibility(View.VISIBLE);
        // A zero-length animation with fillAfter moves the entry up by px_sp while it has focus
        // and back down when focus leaves; pressing up from it goes to rb3.
        rl_rubbish.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    //上方聚焦
                    rl_rubbish.setNextFocusUpId(R.id.rb3);
                    TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -px_sp);
                    ta.setFillAfter(true);
                    //执行时间
                    ta.setDuration(0);
                    view.startAnimation(ta);
                } else {
                    TranslateAnimation ta = new TranslateAnimation(0, 0, -px_sp, 0);
                    ta.setFillAfter(true);
                    ta.setDuration(0);
                    view.startAnimation(ta);
                }
            }
        });

        // Deletes every DRM folder on the card and the database rows, then restarts
        // UserCenterActivity with from=DRM so the screen is rebuilt from empty data.
        rl_rubbish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  删除所有的DRM文件
                SDUtils.DeleteFile(new File(SDUtils.getExtSDCardPaths().get(0) + "/4K_DRM/"));
                downloadManager.DelDBAndList();
                rl_rubbish.setVisibility(View.GONE);
                getActivity().finish();
                mContext.startActivity(new Intent(mContext, UserCenterActivity.class).putExtra("from","DRM"));

            }


        });

    }

    /**
     * EventBus delivers this on the main thread by method name. Any non-null event counts as the
     * card being removed, and the finally block shows the no-card screen even when stopping the
     * downloads throws.
     */
    public void onEventMainThread(USBMountEvent event) {
        //下载中拔出U盘
        if (downloadManager != null && event != null) {
            try {
                downloadManager.stopAllDownload();
                LogUtils.d(TAG, "  USBMountEvent   拔出U盘事件来了");
            } catch (Exception e) {
                return;
            } finally {
                rl_has_data.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
                iv_error.setImageResource(R.drawable.no_partner);
                tv_error.setText(getResources().getString(R.string.no_4k));
            }
        }
    }

    /**
     * 进行4K的菜单显示提示
     *
     * @param event 状态信息  KeyEvent.ACTION_UP     KeyEvent.KEYCODE_MENU
     */
    public void dispatchEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (recycleView.hasFocus()) {
                tv_menu_tip.setVisibility(View.VISIBLE);
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MENU:
                        if (isStandardMode) {
                            isStandardMode = false;
                            bufferAdapter.switchMode(isStandardMode, recycleView.getScrollState());
                        }
                        break;

                    default:
                        break;
                }
            } else {
                tv_menu_tip.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * On a home key press every download is stopped and the process exits 150 ms later; a
     * recent-apps press does nothing.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";//home key
        String SYSTEM_HOME_KEY_LONG = "recentapps";//long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    downloadManager.stopAllDownload();
                    mHandler.postDelayed(new Runnable() {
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

    /**
     * The first back press in non-standard mode returns the adapter to standard mode; a back press
     * in standard mode finishes the activity.
     */
    public void doClickBack() {
        if (isStandardMode == false) {
            isStandardMode = true;
            bufferAdapter.switchMode(isStandardMode, recycleView.getScrollState());
        } else {
            getActivity().finish();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible reruns the whole check, so a login or a card change made elsewhere is
        // picked up.
        if(!hidden){
            Log.d(TAG, "onHiddenChanged: hidden == " + hidden);
            authAndDataInit();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode " + requestCode);
        // The result code is not checked; authAndDataInit rereads the user id itself, and the
        // focus is set back on this fragment after any result.
        if(requestCode == LOGIN_CODE){
            authAndDataInit();
        }
        ((UserCenterActivity)getActivity()).setFragment3Focus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters only when the receiver reports a sticky broadcast, so after a normal stop
        // the receiver stays registered until onDestroyView.
        if (mHomeKeyEventReceiver.isInitialStickyBroadcast()) {
            mContext.unregisterReceiver(mHomeKeyEventReceiver);
        }
    }
}
