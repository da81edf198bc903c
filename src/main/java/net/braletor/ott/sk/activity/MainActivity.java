/*
 * Shows the TV home screen: a reversed vertical list of content rows, a top bar with a clock and
 * login or user-center buttons, and an optional banner ad and notice dialog. initViews registers
 * for EventBus, shows a loading dialog, classifies the screen width and sets the background, then
 * builds the top bar and the list. The list request's callback fills the adapter and, after a
 * delay, focuses a child and closes the loading dialog. Ad and notice material is requested only
 * when a stored flag is set; ads are cached and then read back through AdDialog to build the
 * banner. Scrolling hides or shows the top bar and records it in topVisible, which Back uses to
 * restore the bar before offering an exit dialog.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.adapter.MainListAdapter;
import app.channel.ChannelSdk;
import app.ui.base.BaseActivity;
import app.dialog.AdDialog;
import app.dialog.NoticeDialog;
import app.dialog.RetainDialog;
import app.event.CounterHolder;
import app.event.Flag;
import app.event.MessageEvent;
import app.net.GetStringRequest;
import app.net.PostStringRequest;
import app.util.AdListCache;
import app.util.ChannelChecker;
import app.util.DialogUtils;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.TimeUtils;
import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.constant.DownloadImageTask;
import net.braletor.ott.sk.model.AdModel;
import net.braletor.ott.sk.model.AdPlanListModel;
import net.braletor.ott.sk.model.AdPlanModel;
import net.braletor.ott.sk.model.AdResultModel;
import net.braletor.ott.sk.model.CellListModel;
import net.braletor.ott.sk.model.NoticeModel;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.view.ScaleRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Registered in onResume and unregistered in onPause; the two calls must stay paired, since
     * unregistering a receiver that is not registered throws.
     */
    public final BroadcastReceiver timeTickReceiver = new TimeTickReceiver();
    /**
     * Main-thread handler that runs the delayed focus, banner and notice steps.
     */
    public final Handler handler = new Handler();
    /**
     * Set to reverse layout and stack-from-end in setupRecyclerView; onBackPressed also scrolls
     * it.
     */
    public final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    public LinearLayout topLayout;                        // 首页顶部布局
    public ScaleRecyclerView recyclerView;             // 首页列表
    public TextView timeView;                  // 首页系统时间
    public Dialog loadingDialog;               // 首页加载进度框
    public Button userCenterButton;            // 用户信息界面
    public Button loginButton;                 // 登录界面
    /**
     * Child that focusLastChild last focused; cleared in onDestroy.
     */
    public View lastChildView;
    public MainListAdapter adapter;
    /**
     * Kept in the reversed order produced by parseCellList; onBackPressed scrolls to position
     * size() - 1.
     */
    public ArrayList<CellListModel> cellList = new ArrayList<>();
    /**
     * Tracks whether the top bar is shown; written by ScrollListener.onScrolled and onBackPressed.
     */
    public boolean topVisible = true;
    /**
     * Stays null until loadBannerAd finds a banner with an image address, so every use checks for
     * null first.
     */
    public View bannerAdView;
    /**
     * Set to true only when loadBannerAd shows an image banner; onPause reports ad statistics only
     * while it is true.
     */
    public boolean bannerShown;
    /**
     * planId, sysOrgCode and materialId are filled by loadBannerAd and sent by reportAdStatistics.
     */
    public String planId;
    public String sysOrgCode;
    public String materialId;

    /**
     * Builds one AdModel per plan, each with the same show time and the plan's memo as its data. A
     * null or empty plan list gives an empty list, never null.
     */
    public static List<AdModel> toAdModels(AdPlanListModel response, int time) {
        List<AdPlanModel> planList = response.getPlanList();
        List<AdModel> adModels = new ArrayList<>();
        if (planList == null || planList.isEmpty()) {
            return adModels;
        }
        int size = planList.size();
        for (int i = 0; i < size; i++) {
            AdPlanModel planModel = planList.get(i);
            AdModel adModel = new AdModel();
            adModel.setShowTime(time);
            adModel.setPlanId(planModel.getPlanId());
            adModel.setSysOrgCode(planModel.getSysOrgCode());
            adModel.setData(planModel.getMemo());
            adModels.add(adModel);
        }
        return adModels;
    }

    /**
     * Maps each plan to a NoticeModel carrying its memo, plan id and org code; null or empty input
     * gives an empty list.
     */
    public static List<NoticeModel> toNoticeModels(List<AdPlanModel> data) {
        List<NoticeModel> noticeModelList = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return noticeModelList;
        }
        int size = data.size();
        for (int i = 0; i < size; i++) {
            AdPlanModel planModel = data.get(i);
            NoticeModel notice = new NoticeModel();
            notice.setData(planModel.getMemo());
            notice.setPlanId(planModel.getPlanId());
            notice.setSysOrgCode(planModel.getSysOrgCode());
            noticeModelList.add(notice);
        }
        return noticeModelList;
    }

    /**
     * 展示节目列表
     *
     * @param cellListModels 节目列表解析得到的数据
     */
    public final void showCellList(ArrayList<CellListModel> cellListModels) {
        // Replaces the field so onBackPressed uses the new list size when it computes the scroll
        // target.
        cellList = cellListModels;
        adapter.setCells(cellListModels);
        // The 200 ms delay lets the adapter lay out its children before one is focused. The
        // loading dialog shown in initViews is closed from there (or when the list is refused).
        handler.postDelayed(() -> focusLastChild(), 200L);
    }

    /**
     * 加载菜单栏布局
     */
    public final void initTopBar() {
        // The two button lookups must come before updateUserButtons, which dereferences both.
        findViewById(R.id.bt_search).setOnClickListener(this);
        findViewById(R.id.bt_history).setOnClickListener(this);
        topLayout = (LinearLayout) findViewById(R.id.main_ll_top);
        timeView = (TextView) findViewById(R.id.main_title_time);
        userCenterButton = (Button) findViewById(R.id.bt_user_center);
        loginButton = (Button) findViewById(R.id.bt_main_login);

        updateUserButtons();

        loginButton.setOnClickListener(this);
        userCenterButton.setOnClickListener(this);
    }

    /**
     * 解析首页数据，列表数据倒序存放
     *
     * @param data 列表JSON数据
     * @return 列表数据
     */
    public static ArrayList<CellListModel> parseCellList(String data) {
        // Each element is inserted at index 0, so the JSON array [a, b, c] becomes [c, b, a]. On a
        // JSONException, the entries parsed before the failure are still returned.
        ArrayList<CellListModel> arrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayList.add(0, new CellListModel(jsonArray.getString(i)));
            }
        } catch (JSONException e) {
            Log.e("MainActivity", "Exception: " + e);
        }
        return arrayList;
    }

    private void onMainListResponse(String data) {
        // Code 0 is treated as success. Any other code shows the message and closes the loading
        // dialog here, because focusLastChild, which would close it, is never scheduled.
        ResultModel resultModel = new ResultModel(data);
        if (resultModel.getCode() == 0) {
            showCellList(parseCellList(resultModel.getData()));
        } else {
            ToastUtils.showToast(resultModel.getMsg());
            loadingDialog.dismiss();
        }
    }

    /**
     * 聚焦列表最后一个子项并关闭加载框
     */
    private void focusLastChild() {
        // The delayed call can run after onDestroy has set recyclerView to null.
        if (recyclerView == null) {
            return;
        }
        // Focuses the child at the highest child index. The loading dialog is closed in both
        // branches, but it stays open if that child is null.
        if (recyclerView.getChildCount() > 0) {
            lastChildView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            if (lastChildView == null) {
                return;
            }
            lastChildView.requestFocus();
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Pairs with the unregister call in onDestroy. Because the MessageEvent handler is sticky,
        // a stored MessageEvent is delivered as soon as the activity registers.
        EventBus.getDefault().register(this);
        loadingDialog = DialogUtils.createLoadingDialog(this);
        loadingDialog.show();
        initWidthPixels();
        View mainBgView = findViewById(R.id.main_bg_view);
        // An empty configured URL falls back to the bundled drawable; otherwise the image is
        // downloaded into the view.
        if (TextUtils.isEmpty(AppConfig.MAIN_BG_URL)) {
            mainBgView.setBackgroundResource(R.drawable.app_back);
        } else {
            new DownloadImageTask(mainBgView).execute(AppConfig.MAIN_BG_URL);
        }
        Log.i("MainActivity", "agreement: " + App.spUtils.getFlag("agreement"));
        // When the stored "agreement" flag is false, AgreementActivity is started on top, while
        // setup here still continues.
        if (!App.spUtils.getFlag("agreement")) {
            startActivity(new Intent(this, AgreementActivity.class));
        }
        setupViews();
        // Ad and notice requests are made only when the stored alter flag is set.
        refreshAdsIfAltered();
    }

    @Override
    public void onBackPressed() {
        // With the top bar hidden, Back shows it again, focuses its first child and scrolls to
        // position cellList.size() - 1. With five cells, that is position 4 at offset 0. The exit
        // dialog appears only when the bar is already visible.
        if (!topVisible) {
            setTopBarVisibility(true);
            topLayout.getChildAt(0).requestFocus();
            layoutManager.scrollToPositionWithOffset(cellList.size() - 1, 0);
            topVisible = true;
        } else {
            // finish runs only through the dialog's exit listener; dismissing the dialog leaves
            // the activity open.
            RetainDialog dialog = new RetainDialog(this);
            dialog.show();
            dialog.setExitListener(this::finish);
        }
    }

    @Override
    public void onClick(View v) {
        // The history case has no break, but the default case that follows only breaks, so its
        // intent is still started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.bt_search:
                intent = new Intent(this, SearchActivity.class);
                break;

            case R.id.bt_user_center:
            case R.id.bt_main_login:
                intent = new Intent(this, UserActivity.class);
                break;
            case R.id.bt_history:
                intent = new Intent(this, RecordActivity.class).putExtra("from", "history");
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // killProcess ends this app's whole process after the release and unregister calls, so
        // static state such as AppConfig values does not survive the activity.
        lastChildView = null;
        super.onDestroy();
        // ChannelSdk is released only when ChannelChecker.isSpid202() returns true.
        if (ChannelChecker.isSpid202()) {
            ChannelSdk.getInstance().release();
        }
        if (loadingDialog != null) {
            loadingDialog = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
        EventBus.getDefault().unregister(MainActivity.this);
        Process.killProcess(Process.myPid());
    }

    /**
     * 按开关重新请求广告
     *
     * @param flag
     */
    @Subscribe
    public void onEventMainThread(Flag flag) {
        // Any non-null Flag event repeats the alter-flag check and, if it is set, both material
        // requests.
        if (null == flag) {
            return;
        }
        refreshAdsIfAltered();
    }

    /**
     * 更新登录按钮
     *
     * @param counterHolder
     */
    @Subscribe
    public void onEventMainThread(CounterHolder counterHolder) {
        // Uses the same visibility rule as updateUserButtons, and also moves focus to whichever
        // button is left visible.
        if (null == counterHolder) {
            return;
        }
        if (TextUtils.isEmpty(AppConfig.USER_ID) && AppConfig.FLAG) {
            userCenterButton.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            loginButton.requestFocus();
        } else {
            loginButton.setVisibility(View.GONE);
            userCenterButton.setVisibility(View.VISIBLE);
            userCenterButton.requestFocus();
        }
    }

    /**
     * 信息框处理
     *
     * @param messageEvent
     */
    @Subscribe(sticky = true)
    public void onEventMainThread(MessageEvent messageEvent) {
        if (null == messageEvent) {
            return;
        }
        // The dialog appears only for code 1 while LOGIN_FLAG is "MAIN", which onResume sets for
        // this screen.
        if (messageEvent.getCode() == 1 && "MAIN".equals(AppConfig.LOGIN_FLAG)) {
            ToastUtils.showDialog(this, messageEvent.getTitle(), messageEvent.getContent());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // DPAD_RIGHT is consumed when the banner has focus, or when the user-center button has
        // focus and the banner is not focusable (no jump URL). Every other case falls through to
        // the default branch.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (bannerAdView != null) {
                    // banner处于焦点状态，不响应往右动作
                    if (bannerAdView.hasFocus()) {
                        return true;
                    } else if (userCenterButton != null && userCenterButton.hasFocus() && !bannerAdView.isFocusable()) {
                        return true;
                    }
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Another activity can close this one by sending it an intent with the boolean extra
        // "exit" set to true.
        if (intent != null && intent.getBooleanExtra("exit", false)) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen while a banner is shown sends one statistics report each time.
        unregisterReceiver(timeTickReceiver);
        if (bannerShown) {
            reportAdStatistics();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTimeText();
        // Marks this screen as current, which the MessageEvent handler checks.
        AppConfig.LOGIN_FLAG = "MAIN";   // 设置登录时的activity
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, intentFilter);

        //恢复焦点
        if (!recyclerView.hasFocus() && null != adapter) {
            View view = adapter.getCurrentView();
            if (null != view) {
                view.requestFocus();
            }
        }
    }

    /**
     * 按屏幕宽度归类分辨率
     */
    public final void initWidthPixels() {
        // Puts the real width into a size class. For example, 1366 maps to 1280, 820 to 854, 4096
        // to 3840, and 1080 or 900 fall through to 1920.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        if (widthPixels == 720) {
            AppConfig.WIDTH_PIXELS = 720;
        } else if (widthPixels == 960) {
            AppConfig.WIDTH_PIXELS = 960;
        } else if (widthPixels <= 854 && widthPixels >= 800) {
            AppConfig.WIDTH_PIXELS = 854;
        } else if (widthPixels <= 1408 && widthPixels >= 1152) {
            AppConfig.WIDTH_PIXELS = 1280;
        } else if (widthPixels == 2560) {
            AppConfig.WIDTH_PIXELS = 2560;
        } else if (widthPixels <= 7808 && widthPixels >= 3584) {
            AppConfig.WIDTH_PIXELS = 3840;
        } else {
            AppConfig.WIDTH_PIXELS = 1920;
        }
    }

    public final void requestAdMaterials() {
        // The spId query value comes from AppConfig.SPID.
        String url = "https://ad.example/4k-boot/advert/sysAPP/materialList?spId=" + AppConfig.SPID;
        GetStringRequest request = new GetStringRequest(url, response -> onAdResponse(response));
        App.VRequestQueue.add(request);
    }

    private void onAdResponse(String response) {
        Log.d("MainActivity", "ad response：" + response);
        // An empty body changes nothing. A code other than 200 also leaves the cache and the
        // banner untouched.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        AdResultModel model = new AdResultModel(response);
        if (model.getCode() == 200) {
            String result = model.getResult();
            AdPlanListModel list = new AdPlanListModel(result);
            List<AdModel> ads = toAdModels(list, list.getShowTime());
            saveAndShowAds(ads);
        }
    }

    public final void requestActivityMaterials() {
        String url = "https://ad.example/4k-boot/activity/sysAPP/materialList?spId=" + AppConfig.SPID;
        GetStringRequest request = new GetStringRequest(url, response -> onNoticeResponse(response));
        App.VRequestQueue.add(request);
    }

    /**
     * Parsed like the ad response, but the plans become notices with no show time.
     */
    private void onNoticeResponse(String response) {
        Log.d("MainActivity", "notice response：" + response);
        if (TextUtils.isEmpty(response)) {
            return;
        }
        AdResultModel model = new AdResultModel(response);
        if (model.getCode() == 200) {
            String result = model.getResult();
            AdPlanListModel list = new AdPlanListModel(result);
            List<NoticeModel> notices = toNoticeModels(list.getPlanList());
            showNotice(notices);
        }
    }

    public final void showNotice(List<NoticeModel> models) {
        // The list is set right away and refresh is posted 2000 ms later; an empty list is passed
        // on unchanged.
        NoticeDialog dialog = new NoticeDialog(this);
        dialog.setNoticeList(models);
        handler.postDelayed(dialog::refresh, 2000);
    }

    /**
     * 主页推荐列表
     */
    public final void requestMainList() {
        // Only page 1 is requested.
        String url = "https://content.example/cms/v35/content/mainThird"+"?page=" + 1;
        GetStringRequest mMainRequest = new GetStringRequest(url, response -> onMainListResponse(response));
        App.VRequestQueue.add(mMainRequest);
    }

    public final void updateTimeText() {
        timeView.setText(TimeUtils.formatTime("HH:mm"));
    }

    public final void reportAdStatistics() {
        // Values come from the last loadBannerAd call; showTime is sent empty and timestamp is the
        // current time in milliseconds.
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        params.put("spId", AppConfig.SPID);
        params.put("guid", AppConfig.GUID);
        params.put("planId", planId);
        params.put("posId", "banner");
        params.put("sysOrgCode", sysOrgCode);
        params.put("materialId", materialId);
        params.put("showTime", "");
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        PostStringRequest request = new PostStringRequest("https://report.example/statistic/advert", params, null);
        App.VRequestQueue.add(request);
    }

    public final void saveAndShowAds(List<AdModel> adModels) {
        // A non-empty list is saved under AD_LIST_KEY, while null or empty clears the cache.
        // Either way, loadBannerAd runs 200 ms later and reads the banner back through AdDialog.
        AdListCache adListCache = new AdListCache(activity, AppConfig.AD_LIST_NAME);
        if (adModels != null && !adModels.isEmpty()) {
            adListCache.saveAds(AppConfig.AD_LIST_KEY, adModels);
        } else {
            adListCache.clearAds();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        }, 200);
    }

    /**
     * 设置首页顶部栏可见性
     *
     * @param isVisible 是否显示顶部栏
     */
    public final void setTopBarVisibility(boolean isVisible) {
        // Shows or hides the same four views plus the banner, if one exists.
        if (isVisible) {
            findViewById(R.id.main_ll_top).setVisibility(View.VISIBLE);
            findViewById(R.id.main_title_logo).setVisibility(View.VISIBLE);
            findViewById(R.id.main_title_time).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_case_number).setVisibility(View.VISIBLE);
            if (bannerAdView != null) {
                bannerAdView.setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.main_ll_top).setVisibility(View.GONE);
            findViewById(R.id.main_title_logo).setVisibility(View.GONE);
            findViewById(R.id.main_title_time).setVisibility(View.GONE);
            findViewById(R.id.tv_case_number).setVisibility(View.GONE);
            if (bannerAdView != null) {
                bannerAdView.setVisibility(View.GONE);
            }
        }
    }

    public final void updateUserButtons() {
        // The login button is shown only when USER_ID is empty and FLAG is true. For example, an
        // empty USER_ID with FLAG false shows the user-center button.
        boolean b = TextUtils.isEmpty(AppConfig.USER_ID);
        boolean isFlag = AppConfig.FLAG;
        if (b && isFlag) {
            userCenterButton.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        } else {
            loginButton.setVisibility(View.GONE);
            userCenterButton.setVisibility(View.VISIBLE);
        }
    }

    public final void refreshAdsIfAltered() {
        // The stored boolean defaults to false, so the two material requests are skipped unless
        // the flag was written.
        if (App.spUtils.getBoolean("sp_key_isAlter", false)) {
            requestAdMaterials();
            requestActivityMaterials();
        }
    }

    public final void loadBannerAd() {
        // The banner JSON must hold materialId, materialType and address; a missing key makes
        // getString throw, and the exception is only logged. The view is shown only for
        // materialType "0" with a non-empty address. Any other outcome leaves bannerShown and
        // bannerAdView as they were.
        final AdDialog dialog = new AdDialog(MainActivity.this);
        planId = dialog.getPlanId();
        sysOrgCode = dialog.getSysOrgCode();
        String url = dialog.getBannerUrl();
        if (StringUtils.isEmpty(url)) {
            bannerShown = false;
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(url);
            materialId = jsonObject.getString("materialId");
            String type = jsonObject.getString("materialType");
            if (!TextUtils.isEmpty(type) && "0".equals(type)) {
                String address = jsonObject.getString("address");
                if (!TextUtils.isEmpty(address)) {
                    bannerShown = true;
                    bannerAdView = findViewById(R.id.banner_ad);
                    bannerAdView.setVisibility(View.VISIBLE);
                    ImageView imageView = (ImageView) findViewById(R.id.banner_ad_img);
                    ImageLoader.loadImage(activity, address, imageView);
                }
            }
        } catch (JSONException e) {
            Log.e("MainActivity", "Exception: " + e);
        }
        // Runs even when parsing failed, so it can change a banner view left by an earlier call.
        // An empty jump URL makes the banner unfocusable, which onKeyDown relies on.
        String jumpUrl = dialog.getBannerJumpUrl();
        if (bannerAdView != null) {
            if (StringUtils.isEmpty(jumpUrl)) {
                bannerAdView.setFocusable(false);
            } else {
                bannerAdView.setFocusable(true);
                bannerAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.showAd("bannerJump");
                        dialog.show();
                    }
                });
            }
        }
    }

    public final void setupViews() {
        initTopBar();
        setupRecyclerView();
    }

    public final void setupRecyclerView() {
        recyclerView = (ScaleRecyclerView) findViewById(R.id.main_recycler_list);
        recyclerView.addOnScrollListener(new ScrollListener());
        // Reverse layout with stack-from-end anchors list position 0 at the bottom.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        // Item animations are turned off and up to 24 off-screen item views are cached.
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(24);

        // The adapter gets the empty initial list; showCellList later replaces it.
        adapter = new MainListAdapter(activity, cellList);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // The request is sent last, so the adapter already exists when the response arrives.
        requestMainList();
    }

    /**
     * 监听每分钟的广播，更新首页系统时间
     */
    public class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs once a minute while the receiver is registered between onResume and onPause.
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                updateTimeText();
            }
        }
    }

    public class ScrollListener extends RecyclerView.OnScrollListener {

        // 滚动时暂停图片加载，停止后恢复
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 0 is the idle state, so image loading resumes only once scrolling stops.
            if (newState == 0) {
                Glide.with(activity).resumeRequests();
            } else {
                Glide.with(activity).pauseRequests();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            boolean isVisible;
            super.onScrolled(recyclerView, dx, dy);
            // The threshold is 20 px. Scrolling up with an offset under 20 shows the bar;
            // scrolling down with an offset over 20 hides it. For example, dy = -5 at offset 12
            // shows it, dy = 8 at offset 30 hides it, and an offset of exactly 20 changes nothing.
            int scrollYDistance = recyclerView.computeVerticalScrollOffset();
            if (dy < 0) {
                if (scrollYDistance < 20) {
                    isVisible = true;
                } else {
                    return;
                }
            } else if (scrollYDistance > 20) {
                isVisible = false;
            } else {
                return;
            }
            setTopBarVisibility(isVisible);
            topVisible = isVisible;
        }
    }

}
