/*
 * Runs the offline screen for movies downloaded to the first external storage path. On creation it
 * opens that path's download database, checks the stored rows against the folders on disk, and
 * then shows one of three views: the download grid, an empty view, or a damaged-files panel. Grid
 * clicks pause, resume, restart or play a download, depending on its state code; playback first
 * asks the server to authorise it. The MENU key deletes the selected download or the whole
 * download folder, and each deletion messages the shared handler to refresh the grid. EventBus
 * events from device mounting stop all downloads and switch to the no-device view.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.android.volley.Response;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.adapter.M3U8Adapter;
import net.braletor.ott.sk.app.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.drm.DownLoadManager;
import net.braletor.ott.sk.drm.DownLoadMovieService;
import net.braletor.ott.sk.drm.M3U8Bean;
import net.braletor.ott.sk.drm.MovieBean;
import net.braletor.ott.sk.event.DownPercentEvent;
import net.braletor.ott.sk.event.USBMountEvent;
import net.braletor.ott.sk.interfaces.OnItemClickListener;
import net.braletor.ott.sk.m3u8.HttpConnect;
import net.braletor.ott.sk.model.BindModel;
import net.braletor.ott.sk.model.CheckAuthModel;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.model.USBMolder;
import net.braletor.ott.sk.players.PlayerIntertrustActivity;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.tools.LogUtils;
import net.braletor.ott.sk.tools.NetworkUtils;
import net.braletor.ott.sk.tools.SDUtils;
import net.braletor.ott.sk.tools.ShowUtils;
import net.braletor.ott.sk.tools.StringUtils;
import net.braletor.ott.sk.tools.ToastUtils;
import net.braletor.ott.sk.tools.UtilsTools;
import net.braletor.ott.sk.view.ScrolledGridView;

/**
 * Also listens for grid selection so the focused cell's position can be recorded.
 */
public class OFFLineActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    private String TAG = "OFFLineActivity";
    
    private TextView tv_memory;
    private ScrolledGridView gv_memory;
    private M3U8Adapter m3U8Adapter;
    
    private DownLoadManager downloadManager;
    private Dialog loadingDialog;
    private RelativeLayout rl_has_data;
    private LinearLayout ll_no_data;
    private RelativeLayout rl_memory;
    private TextView tv_error;
    private ImageView iv_error;
    /**
     * Last grid position reported by onItemSelected; deletion from the menu dialog reads the
     * adapter's own selection position instead.
     */
    private int MEMO_POSITION;
    private RelativeLayout rootview;
    private TextView tv_buy_tip;
    private TextView menu_tip;
    private LinearLayout ll_rubbish;
    private TextView tv_rubbish_des;
    final List<USBMolder> gardenUSB = new ArrayList<>();

    /**
     * Every message refreshes the adapter, and a message with what 1 also closes the loading
     * dialog; when the manager's download list is empty, the grid area is swapped for the empty
     * view, so the last deletion leaves the screen in the no-data state.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            if (m3U8Adapter != null) {
                m3U8Adapter.notifyAndRefresh();
            }

            if (downloadManager.getAllDownloadMovie() == null || downloadManager.getAllDownloadMovie().size() == 0) {
                rl_has_data.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
                menu_tip.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Rebuilt on each getAllFiles call, so it holds only the latest scan of folders that have
     * entries.
     */
    private List<String> movieFiles;
    /**
     * Time of the most recent grid click, read by the delayed runnable to decide whether the
     * loading dialog may be closed.
     */
    private long start;

    /**
     * Must call the view lookups after setContentView, and must open the database with createDB
     * before scan4KDB or any getAllDownloadMovie call, because all of them read the manager's
     * state for the first external path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String in = getIntent().getStringExtra("fromDetail");//从详情点击缓存去
        // Registration lets the two onEventMainThread methods receive events; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        loadingDialog = ShowUtils.showLoading(this);//准备
        downloadManager = DownLoadMovieService.getDownloadManager(getApplicationContext());//准备
        setContentView(R.layout.activity_offline);
        tv_memory = (TextView) findViewById(R.id.tv_memory);
        gv_memory = (ScrolledGridView) findViewById(R.id.gv_memory);
        rootview = (RelativeLayout) findViewById(R.id.activity_offline);
        rl_has_data = (RelativeLayout) findViewById(R.id.rl_has_data);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        rl_memory = (RelativeLayout) findViewById(R.id.rl_memory);

        iv_error = (ImageView) findViewById(R.id.iv_error);
        tv_error = (TextView) findViewById(R.id.tv_error);
        tv_buy_tip = (TextView) findViewById(R.id.tv_buy_tip);
        menu_tip = (TextView) findViewById(R.id.menu_tip);

        ll_rubbish = (LinearLayout) findViewById(R.id.ll_rubbish);
        tv_rubbish_des = (TextView) findViewById(R.id.tv_rubbish_des);
        //判断插入SD卡
        if (SDUtils.getExtSDCardPaths().size() >= 1) {
            if (!TextUtils.isEmpty(in)) {
                ToastUtils.showShortToast("缓存中请勿移除4K伴侣");
            }
            //使用4k伴侣，检测数据库
            downloadManager.createDB(SDUtils.getExtSDCardPaths().get(0));
            // True means the folder count under 4K_DRM differs from the row count, and the screen
            // then shows the damaged-files panel instead of the grid.
            boolean isRubbish = scan4KDB();
            //扫描数据库，判断库表与文件是否相符
            if (!isRubbish) {//如果不是垃圾文件
                LogUtils.d(TAG, "  OFFLine allMovie == " + downloadManager.getAllDownloadMovie());
                List<M3U8Bean> allMovie = downloadManager.getAllDownloadMovie();
                // Rows whose m3u8 file was missing have already been removed by scan4KDB, so this
                // count covers only the downloads that still exist.
                if (allMovie.size() > 0) {
                    initData();
                } else {
                    rl_has_data.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                    menu_tip.setVisibility(View.GONE);
                }
            } else {
                // Refreshes movieFiles for the damaged folder before its size is shown.
                getAllFiles(new File(SDUtils.getExtSDCardPaths().get(0) + "/4K_DRM"));
                initDestroyedData();//设置垃圾文件信息
            }
        } else {
            // With no external path, the screen shows the no-device image and text plus the
            // purchase tip, and the memory and rubbish panels stay hidden.
            rl_has_data.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.VISIBLE);
            menu_tip.setVisibility(View.GONE);
            iv_error.setImageResource(R.drawable.no_4k_sd);
            tv_error.setText(getResources().getString(R.string.no_4k));
            tv_buy_tip.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Hides the free-space panel and shows the damaged-files panel, labelled with the total size
     * of the 4K_DRM folder.
     */
    private void initDestroyedData() {
        rl_memory.setVisibility(View.GONE);
        ll_rubbish.setVisibility(View.VISIBLE);
        File file = new File(SDUtils.getExtSDCardPaths().get(0) + "/4K_DRM");
        long pathSize = 0;
        // If the size walk throws, the trace is printed and the label shows a size of 0.
        try {
            pathSize += SDUtils.getFileSizes(file);
        }catch (Exception e) {
            e.printStackTrace();
        }
        tv_rubbish_des.setText("损坏文件"+"\n"+"占用空间: "+ StringUtils.formatFileSize(pathSize, true));
    }

    /**
     *
     * @return 是否有损坏的文件 如果是is true
     */
    private boolean scan4KDB() {
        // Reads every database row directly through the DAO, and each row whose m3u8 file no
        // longer exists is deleted through removeSingle.
        List<M3U8Bean> allMovies = downloadManager.getM3u8Dao().loadAll();
        boolean destroy = false;
        for (M3U8Bean m3u8Bean : allMovies) {
            LogUtils.d("destroy", "数据库长度 "+  allMovies.size() + "   u8 path" + m3u8Bean.getM3u8Path());
            if (allMovies.size() > 0) {
                File file = new File(m3u8Bean.getM3u8Path());
                if (!file.exists()) {
                    destroy = true;
                    downloadManager.removeSingle(m3u8Bean);
                }
            }
        }
        // When any row was removed, the method returns false without comparing folders. For
        // example, with 3 rows where 1 file is missing, the result is false and the grid loads the
        // 2 rows left.
        if (destroy) { //数据库和文件不匹配
            return false;
        } else {
            File file = new File(SDUtils.getExtSDCardPaths().get(0) + "/4K_DRM/");
            //放了不属于这4K伴侣的文件也算垃圾文件

            List<String> fileSize = getAllFiles(file);
            // The count comes from getAllFiles, which counts only direct subfolders that hold at
            // least one entry; plain files and empty folders are left out.
            Log.i(TAG, "destroy:  filePath size  " + fileSize.size());
            // When every row matched a file, the result depends only on counts: 3 rows with 4
            // non-empty folders gives true (damaged), while 3 rows with 3 folders gives false.
            if ( fileSize.size() != allMovies.size()) {
                LogUtils.d("destroy", "数据库数据长度与文件长度 不符 rubbish   fileSize  == "
                        + fileSize.size() + "     allmovie == " + allMovies.size() + "    " + fileSize.get(0));
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Returns the absolute paths of direct children of root that themselves list at least one
     * entry, and stores the same list in movieFiles.
     */
    private  List<String> getAllFiles(File root){
        // A new list is made on each call, so the results of an earlier scan never carry over.
        movieFiles = new ArrayList<>();
        File files[] = root.listFiles();
        if(files != null && files.length > 0){
            for(File f : files){
                // 普通文件的 listFiles() 返回 null
                File[] children = f.listFiles();
                // listFiles gives null for a plain file and an empty array for an empty folder, so
                // both are skipped.
                if(children != null && children.length >0) {
                    movieFiles.add(f.getAbsolutePath());
                    LogUtils.d("destroy", "电影的路径" + f.getAbsolutePath());
                }
            }

        }
        return movieFiles;
    }

    private void scan4KPartner() {
        List<M3U8Bean> movies = downloadManager.getAllDownloadMovie() ;
        if (movies == null || movies.size() == 0) {
            return;
        }
        Iterator<M3U8Bean> iterator = movies.iterator();
        while (iterator.hasNext()) {
            M3U8Bean m3U8Bean = iterator.next();
            String dir = m3U8Bean.getDelPath();
            File file = new File(dir);
            if (!file.exists()) {
                iterator.remove();
                downloadManager.removeSingle(m3U8Bean);
            }
        }
    }

    private List<USBMolder> checkIS4KPartner() {
        List<USBMolder> USBS = SDUtils.getDrive();

        if (USBS != null && USBS.size() > 0) {
            LogUtils.d(TAG, "USBS" + USBS.size() + "\n" + USBS.toString());
            for (int i = 0; i < USBS.size(); i++) {
                Map<String, String> pMap = new HashMap<>();
                pMap.put("userId", SysConfig.USER_ID);
                pMap.put("serialNumber", USBS.get(i).getSerialNumber());
                pMap.put("vendor", USBS.get(i).getVendor());
                int finalI = i;
                PostRequest post = new PostRequest(HttpAddress.CHECK_BINGD, pMap, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (!StringUtils.isEmpty(s)) {
                            LogUtils.d(TAG, "checkUSB  \n " + s);
                            BindModel result = JSON.parseObject(s, BindModel.class);
                            int mark = result.getData();
                            if (3 == mark) {
                                gardenUSB.add(USBS.get(finalI));

                            }
                            if (finalI == USBS.size() - 1 && loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }
                });
                App.VRequestQueue.add(post);
            }
        } else {
            rl_has_data.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.VISIBLE);
            menu_tip.setVisibility(View.GONE);
            iv_error.setImageResource(R.drawable.no_4k_sd);
            tv_error.setText(getResources().getString(R.string.no_4k));
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        return gardenUSB;
    }

    /**
     * Fills the free-space label, then binds the adapter to the manager's download list and wires
     * the click handling for each state code.
     */
    private void initData() {
        // Runs before the adapter is bound, so the free-space panel is filled even when the list
        // is empty.
        setMemorySize();
        if (downloadManager.getAllDownloadMovie().size() > 0) {
            m3U8Adapter = new M3U8Adapter(mContext, downloadManager.getAllDownloadMovie());
            gv_memory.setAdapter(m3U8Adapter);
        } else {
            rl_memory.setVisibility(View.GONE);
        }
        // Every click first checks the network, because each state either contacts the server or
        // restarts a download.
        m3U8Adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onCellClick(View v, int position) {
                if (!NetworkUtils.isConnected()) {
                    UtilsTools.MsgBox(mContext, getString(R.string.neterror));
                } else {
                    // Records the click time, which handlerRunner uses to keep the loading dialog
                    // open for at least about 600 ms after the latest click.
                    start=System.currentTimeMillis();
                    mHandler.removeCallbacks(handlerRunner());
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    List<M3U8Bean> allM3U8Movies = downloadManager.getAllDownloadMovie();
                    M3U8Bean movieBean = allM3U8Movies.get(position);
                    LogUtils.d("setOnItemClickListener" + movieBean.getState() + "  -----  " + position);

                    // Each case acts on the bean at the clicked position in the manager's current
                    // list, and each one repaints the grid afterwards.
                    switch (movieBean.getState()) {
                        case 1:
                            //停止正在进行的下载，从当前分片继续下载
                            downloadManager.stopDowningM3u8();
                            // Resuming starts from the movie entry at the bean's current segment
                            // index, so segments already saved are not fetched again.
                            int currentLoadingTS = movieBean.getCurrentLoadingTS();
                            MovieBean movieBean1 = movieBean.getMovieBeanList().get(currentLoadingTS);
                            downloadManager.resumeTSDownload(movieBean, new M3U8Adapter.M3U8DownloadCallBack(movieBean, movieBean1));
                            m3U8Adapter.notifyAndRefresh();
                            break;
                        case 2:
                            /**
                             * 暂停下载
                             */
                            downloadManager.stopTSDownload(movieBean);
                            m3U8Adapter.notifyAndRefresh();
                            break;
                        case 3:
                            //播放
                            // 点开进入播放器之前需要在检测能不能看一下
                            StartDrmPlayer(movieBean);
                            break;
                        case 4:
                            //点开下载
                            String delPath = movieBean.getDelPath();
                            // Removes the old files first, so the restarted download writes into
                            // an empty folder.
                            SDUtils.DeleteFile(new File(delPath));
                            // State 2 marks the bean as downloading before it is queued with
                            // addSingleTSDown.
                            movieBean.setState(2);
                            downloadManager.addSingleTSDown(movieBean);
                            HttpConnect connect = new HttpConnect();
                            // Writes the stored m3u8 text for the URL and program code back to
                            // disk, so the playlist file exists again for the new download.
                            connect.writeStringToFile(movieBean.getM3u8URL(), movieBean.getM3u8Stirng(), movieBean.getCode());
                            m3U8Adapter.notifyAndRefresh();
                            break;
                        default:
                            break;
                    }

                    // Closes the dialog about 700 ms later. With clicks at t=0 and t=300, the
                    // first runnable fires at 700 and sees 400 ms since the latest click, so it
                    // leaves the dialog open; the second fires at 1000 and closes it.
                    mHandler.postDelayed(handlerRunner(), 700);
                    m3U8Adapter.notifyAndRefresh();
                }

            }

            // Builds a new runnable on each call. It closes the loading dialog only when more than
            // 600 ms have passed since start.
            @NonNull
            private Runnable handlerRunner() {
                return new Runnable() {
                    @Override
                    public void run() {
                        long l = System.currentTimeMillis();
                        if ((l-start)>600 && loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                };
            }
        });
        gv_memory.setOnItemSelectedListener(this);
    }

    /**
     * 开启播放器播放
     *
     */
    private void StartDrmPlayer(final M3U8Bean movieBean) {
        // Sends the user id and the program code to the authorisation endpoint through the shared
        // Volley queue, and the player opens only from the response.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", SysConfig.USER_ID);
        map.put("programCode", movieBean.getCode());
        PostRequest postRequest = new PostRequest(HttpAddress.CHECK_AUTH, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "checkAuth ==" + response);
                        ResultModel model = new ResultModel(response);
                        // Code 0 means the data field holds a CheckAuthModel; any other code shows
                        // the server message in a message box.
                        if (model.getCode() == 0) {
                            CheckAuthModel responseBean = JSON.parseObject(model.getData(), CheckAuthModel.class);
                            if (responseBean.isDownLoadMember) {//是否是白金会员
                                if (responseBean.auth) {
                                    // The player receives the local m3u8 path, not a network URL,
                                    // along with the title and program code, and intent_type is
                                    // set to 2.
                                    Intent mIntent = new Intent(mContext, PlayerIntertrustActivity.class);
                                    mIntent.putExtra("intent_url", movieBean.getM3u8Path());
                                    mIntent.putExtra("intent_title", movieBean.getMovieName());
                                    mIntent.putExtra("intent_program_code", movieBean.getCode());
                                    mIntent.putExtra("intent_type", "2");
                                    startActivity(mIntent);
                                } else {
                                    ShowUtils.showAlertTips(mContext, getString(R.string.invalid_tip), null, null).show();
                                }
                            } else { //不是白金就提示
                                // The alert's confirm action opens the account centre with the
                                // buyGold extra.
                                ShowUtils.showAlertTips(mContext, "您的白金会员已过期，付费才能观看缓存内容哦~", null,
                                        new ShowUtils.clickOperation() {
                                            @Override
                                            public void click() {
                                                Intent intent = new Intent(mContext, MyAccountCenter.class);
                                                intent.putExtra("buyGold", "buyGold");
                                                startActivity(intent);
                                            }
                                        }).show();
                            }
                        }else{
                            UtilsTools.MsgBox(mContext,model.getMsg());
                        }
                    }
                });
        App.VRequestQueue.add(postRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering mount events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 设置存储4K伴侣剩余空间
     */
    private void setMemorySize() { 
        // Free space is read from the first external path only. With no such path, the memory
        // panel is hidden.
        List<String> paths = SDUtils.getExtSDCardPaths();
        if (paths.size() >= 1) {
            if (!StringUtil.isEmpty(paths.get(0))) {

                StatFs fs = new StatFs(paths.get(0));//获取4K伴侣路径，并获取文件的剩余空间
                // Free bytes are the block size times the available blocks, both held as long, so
                // large cards do not overflow. For example, 4096 × 1,000,000 gives 4,096,000,000
                // bytes.
                long bytesAvailable = fs.getBlockSize();
                long blocks = fs.getAvailableBlocks();
                tv_memory.setText("4K伴侣"+"\n"+"剩余空间:  " + StringUtils.formatFileSize(bytesAvailable * blocks, true));
            }
        } else {
            rl_memory.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MENU is always consumed, even when neither dialog opens; every other key goes to the
        // superclass.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // The delete dialog needs at least one download, an external path and a visible
                // memory panel, since the memory panel is hidden whenever the grid is not usable.
                if (downloadManager.getAllDownloadMovie().size() > 0 && SDUtils.getExtSDCardPaths().size() > 0 && isMemoryShow()) {
                    showPopWindow();
                }
                // The damaged-files panel is shown only on the path taken when scan4KDB returns
                // true, so this deletion is offered only in that state.
                if (isRubbishShow()) {
                    //删除4K伴侣下的缓存路径
                    showRubbishView();
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * After confirmation, deletes the whole 4K_DRM folder and clears the database and list through
     * DelDBAndList.
     */
    private void showRubbishView() {
        ShowUtils.showAlertTips(mContext, "确定删除?", null, new ShowUtils.clickOperation() {
            @Override
            public void click() {
                SDUtils.DeleteFile(new File(SDUtils.getExtSDCardPaths().get(0) + "/4K_DRM/"));
                downloadManager.DelDBAndList();
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("path", "");
                msg.setData(bundle);
                // The handler sees an empty list and switches to the no-data view, then the
                // activity closes.
                mHandler.sendMessage(msg);
                finish();
            }
        }).show();
    }

    /**
     * MEMORY是否显示 显示了menu键才有用。
     */
    private boolean isMemoryShow() {
        return rl_memory.getVisibility() == View.VISIBLE;
    }

    private boolean isRubbishShow() {
        return ll_rubbish.getVisibility() == View.VISIBLE;
    }


    /**
     * 显示弹窗
     */
    private void showPopWindow() {
        // Shows a cancelable confirm or cancel dialog for deleting the download at the adapter's
        // current selection.
        View popView = View.inflate(mContext, R.layout.dialog_offline_delete, null);
        final Button btn_confirm = (Button) popView.findViewById(R.id.btn_confirm);
        final Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
        final Dialog popupWindow = new Dialog(mContext, R.style.Theme_Transparent);
        popupWindow.setCancelable(true);
        popupWindow.setContentView(popView);
        popupWindow.show();
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m3U8Adapter != null) {
                    // The index comes from the adapter's own selection and is used on the
                    // manager's current list, so the adapter must show that same list in the same
                    // order.
                    int memory_position = m3U8Adapter.getSelectionPosition();
                    M3U8Bean downBean = downloadManager.getAllDownloadMovie().get(memory_position);
                    // The database row is removed before the folder is deleted, and the handler
                    // then redraws the grid from the reduced list.
                    downloadManager.removeSingle(downBean);
                    SDUtils.DeleteFolder(downBean.getDelPath());
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("path", downBean.getDelPath());
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
                popupWindow.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Records the selected position and logs it next to the grid's own selected position.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        MEMO_POSITION = position;
        LogUtils.d(TAG, "MEMO_POSITION=" + MEMO_POSITION + "   " + gv_memory.getSelectedItemPosition());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * 下载进度更新的接口
     */
    public void onEventMainThread(DownPercentEvent info) {
        // Logs each progress event; the grid itself is redrawn through the handler and the
        // adapter.
        LogUtils.d(TAG, "OFFLine进度来了");
        if (info.getDownPercent() == 100) {
        }
    }

    /**
     * 4K伴侣拔插时停止所有下载，并显示无设备提示
     */
    public void onEventMainThread(USBMountEvent info) {
        // Delivered on the main thread, so the views below can be changed directly.
        LogUtils.d(TAG, "USBMountEvent");
        // An exception while stopping the downloads is swallowed, so a failing stop cannot keep
        // the screen from switching.
        try {
            if (downloadManager != null) {
                downloadManager.stopAllDownload();
            }
        } catch (Exception e) {
            // 提示界面在 finally 中统一显示
        } finally {
            // The finally block always shows the no-device view with the purchase tip, even if
            // stopping the downloads threw.
            rl_has_data.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.VISIBLE);
            menu_tip.setVisibility(View.GONE);
            iv_error.setImageResource(R.drawable.no_4k_sd);
            tv_error.setText(getResources().getString(R.string.no_4k));
            tv_buy_tip.setVisibility(View.VISIBLE);
        }
    }
}
