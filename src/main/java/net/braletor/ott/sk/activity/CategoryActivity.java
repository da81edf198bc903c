/*
 * Shows a TV-style category screen with a vertical menu of sub-columns on the left, a five-column
 * content grid, a top bar of three buttons and an optional banner ad. initViews reads the columnId
 * extra, requests the navigation list whose response fills the menu, and builds the grid and the
 * banner. When a menu item gains focus while menu selection is enabled and the top-bar flag is
 * clear, a delayed reload resets paging and requests page one of that column. Reaching the end of
 * the grid requests further pages, which are appended. dispatchKeyEvent moves D-pad focus among
 * the three areas by toggling focusability and shared flags that the focus listeners read, and
 * pausing while a banner is shown posts an ad statistics report.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;

import app.adapter.CategoryAdapter;
import app.adapter.MenuTabAdapter;
import app.callback.GridScrollListener;
import app.callback.OnItemStateListener;
import app.dialog.AdDialog;
import app.net.PostStringRequest;
import app.ui.base.BaseActivity;
import app.util.DialogUtils;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ViewAnimator;
import app.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.constant.DownloadImageTask;
import net.braletor.ott.sk.model.CategoryDetail;
import net.braletor.ott.sk.model.CategoryType;
import net.braletor.ott.sk.model.ResultModel;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends BaseActivity {

    /**
     * Set true when focus leaves the menu for the grid or the top bar; menuFocusListener reads it
     * to choose the background a menu item keeps once it loses focus.
     */
    public boolean contentFocused = false;
    /**
     * Cleared when focus leaves the menu sideways or upward, so a menu item regaining focus then
     * does not reload content; up or down moves inside the menu set it again.
     */
    public boolean menuSelectionEnabled = true;

    /**
     * Index into categoryList of the column whose content is shown; requestContentData and
     * handleContentResponse read it, and the left key in the grid returns focus to the menu item
     * at this index.
     */
    public int selectedMenuIndex = 0;
    public List<CategoryDetail.ListBean> contentItems = new ArrayList<>();
    /**
     * The menu item or grid cell that most recently lost focus; pressing down in the top bar sends
     * focus back to it.
     */
    public View lastFocusedView;
    /**
     * Adapter position of the focused grid cell, combined with the grid width of 5 to detect the
     * first row, the left column and the right edge.
     */
    public int currentItemIndex;
    /**
     * Set when focus comes down from the top bar, so the menu item that then regains focus skips
     * the reload; menuFocusListener clears it again.
     */
    public boolean topBarFocused = false;
    /**
     * Top-bar button that had focus when focus left downward; up moves go back to it, or to the
     * main page button while it is null.
     */
    public Button lastButton;

    public final GridScrollListener.PageChangeListener loadMoreListener = new GridScrollListener.PageChangeListener() {
        @Override
        public void onPageChanged(int lastVisibleItemPosition) {
            // Keep focus inside the grid after it has scrolled to another page
            if (contentGrid.hasFocus()) {
                // The focused child's adapter position is used to look its holder up again; with
                // no focused child the item two before the last visible one is chosen, e.g. last
                // visible 19 gives position 17.
                View focusedChild = contentGrid.getFocusedChild();
                RecyclerView.ViewHolder viewHolder;
                if (null != focusedChild) {
                    int pos = contentGrid.getChildAdapterPosition(focusedChild);
                    viewHolder = contentGrid.findViewHolderForAdapterPosition(pos);
                } else {
                    viewHolder = contentGrid.findViewHolderForAdapterPosition(lastVisibleItemPosition - 2);
                }
                viewHolder.itemView.requestFocus();
            }
        }

        @Override
        public void onScrolledToEnd() {
            // Pages load only while pageNumber is below totalNum, so with totalNum 3 pages 2 and 3
            // are fetched and then loading stops; handleContentResponse later overwrites
            // pageNumber with the server's value.
            if (pageNumber < totalNum) {
                pageNumber++;
                requestContentData();
            }
        }
    };

    public String columnId;
    public Dialog loadingDialog;
    public String categoryName;
    public ImageView emptyView;
    public RecyclerView contentGrid;
    public TextView titleView;
    public CategoryAdapter contentAdapter;
    public ProgressBar progressBar;
    public List<CategoryType.ListBean> categoryList;
    public int defaultMenuIndex;
    public LinearLayout topBarLayout;
    public Button mainPageButton;
    public Button userCenterButton;
    public Button searchButton;
    public LinearLayout leftLayout;
    public RecyclerView menuRecyclerView;
    public final OnItemStateListener menuFocusListener = new OnItemStateListener() {
        @Override
        public void onItemStateChanged(View view, View itemView, boolean hasFocus, int position) {
            // On gaining focus the item takes the normal selector; if selection is enabled its
            // position becomes the selected column and a reload is scheduled, unless focus just
            // came down from the top bar, in which case only that flag is cleared.
            if (hasFocus) {
                itemView.setBackground(getButtonContext(CategoryActivity.this).getResources().getDrawable(R.drawable.tab_bg_selector));
                if (isMenuSelectionEnabled(CategoryActivity.this)) {
                    selectedMenuIndex = position;
                    if (!isTopBarFocused(CategoryActivity.this)) {
                        runDelayedReload(CategoryActivity.this);
                    }else {
                        setTopBarFocused(CategoryActivity.this, false);
                    }
                }
            } else {
                // On losing focus the position is still recorded as selected and the item is
                // remembered for returning focus; it shows list_tab_selected when focus went to
                // the grid or top bar.
                selectedMenuIndex = position;
                lastFocusedView = view;
                itemView.setBackground(isContentFocused(CategoryActivity.this) ? getActivityContext(CategoryActivity.this).getResources().getDrawable(R.drawable.list_tab_selected) : getMenuContext(CategoryActivity.this).getResources().getDrawable(R.drawable.tab_bg_selector));
            }
        }
    };
    /**
     * One-based page to request next; totalNum from the server is compared with it as a page
     * count, while totalRow is only stored and logged.
     */
    public int pageNumber = 1;
    public int totalNum = 0;
    public int totalRow = 0;
    /**
     * Bound to the main looper so the reload runs on the UI thread, where it touches views.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so scheduleReload can cancel a pending run before posting a new one.
     */
    public final Runnable reloadTask = () -> reloadContent();
    public View bannerAdView;
    /**
     * A focused cell records its index, shows its indicator and is lifted by 15; on blur the
     * indicator hides, the lift is undone and the cell is remembered as lastFocusedView.
     */
    public final OnItemStateListener contentFocusListener = new OnItemStateListener() {
        @Override
        public void onItemStateChanged(View focusView, View indicatorView, boolean hasFocus, int itemPosition) {
            if (hasFocus) {
                currentItemIndex = itemPosition;
                indicatorView.setVisibility(View.VISIBLE);
                ViewAnimator.moveUp(focusView, 15);
            } else {
                indicatorView.setVisibility(View.INVISIBLE);
                ViewAnimator.resetTranslationY(focusView, 15);
                lastFocusedView = focusView;
            }
        }
    };

    /**
     * planId, sysOrgCode and materialId come from the ad dialog and banner JSON and are sent by
     * reportAdvertStatistics; bannerAdShown is true only after an image banner with an address was
     * loaded.
     */
    public String planId;
    public String sysOrgCode;
    public boolean bannerAdShown;
    public String materialId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_category;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // A configured background URL is downloaded onto the view; when it is empty the bundled
        // app_back drawable is used.
        View mainBgView = findViewById(R.id.main_bg_view);
        final String mainBgUrl = AppConfig.MAIN_BG_URL;
        if (TextUtils.isEmpty(mainBgUrl)) {
            mainBgView.setBackgroundResource(R.drawable.app_back);
        } else {
            new DownloadImageTask(mainBgView).execute(mainBgUrl);
        }
        // This extra drives both the navigation request and which menu entry starts selected.
        columnId = getIntent().getStringExtra("columnId");
        Log.d("Category", "columnId = " + columnId);
        // findViews must run before requestNavData, because it creates loadingDialog, which
        // requestNavData shows; the navigation response arrives later through the request queue,
        // after initContentGrid has built the grid.
        findViews();
        requestNavData();
        initContentGrid();
        initBannerAd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The banner ad is the right-most focusable view; do not move focus past it
        if (null != bannerAdView) {
            // With the banner focused, a right press is consumed so focus stays on it.
            if (bannerAdView.hasFocus()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    return true;
            } else if (userCenterButton != null && userCenterButton.hasFocus()) {
                if (!bannerAdView.isFocusable() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The report is sent on each pause while a banner is shown, not only once.
        if (bannerAdShown) {
            reportAdvertStatistics();
        }
        super.onPause();
    }

    private void openMainPage(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void openUserCenter(View v) {
        Intent intent = new Intent(this, UserActivity.class);
        startActivity(intent);
    }

    private void openSearch(View v) {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    public final void initBannerAd() {
        // The ad dialog supplies the plan id, the org code and the banner description as a JSON
        // string.
        AdDialog adDialog = new AdDialog(activity);
        planId = adDialog.getPlanId();
        sysOrgCode = adDialog.getSysOrgCode();
        String bannerUrl = adDialog.getBannerUrl();
        // With no banner description, bannerAdView stays null, so the key handlers skip all banner
        // checks.
        if (StringUtils.isBlank(bannerUrl)) {
            bannerAdShown = false;
            return;
        }
        try {
            // Only materialType "0" with a non-empty address shows the image; a missing key makes
            // getString throw, and the exception is logged with the banner left hidden.
            JSONObject object = new JSONObject(bannerUrl);
            materialId = object.getString("materialId");
            String materialType = object.getString("materialType");
            if (!TextUtils.isEmpty(materialType) && "0".equals(materialType)) {
                String address = object.getString("address");
                if (!TextUtils.isEmpty(address)) {
                    bannerAdShown = true;
                    bannerAdView = findViewById(R.id.banner_ad);
                    bannerAdView.setVisibility(View.VISIBLE);
                    ImageView bannerAdImg = (ImageView) findViewById(R.id.banner_ad_img);
                    ImageLoader.loadImage(activity, address, bannerAdImg);
                }
            }
        } catch (JSONException e) {
            Log.e("Category", "Exception: " + e);
        }
        // The banner can take focus only when a jump URL exists; clicking it then opens the ad
        // dialog with the "bannerJump" ad.
        String bannerJumpUrl = adDialog.getBannerJumpUrl();
        if (null != bannerAdView) {
            if (StringUtils.isBlank(bannerJumpUrl)) {
                bannerAdView.setFocusable(false);
            } else {
                bannerAdView.setFocusable(true);
                bannerAdView.setOnClickListener(v -> {
                    adDialog.showAd("bannerJump");
                    adDialog.show();
                });
            }
        }
    }

    /**
     * Binds the views and the top-bar click handlers and creates the loading dialog shared by the
     * request methods.
     */
    public final void findViews() {
        titleView = (TextView) findViewById(R.id.category_title);
        topBarLayout = (LinearLayout) findViewById(R.id.ll_top_bt);
        mainPageButton = (Button) findViewById(R.id.bt_main_page);
        mainPageButton.setOnClickListener(v -> openMainPage(v));
        userCenterButton = (Button) findViewById(R.id.bt_user_center);
        userCenterButton.setOnClickListener(v -> openUserCenter(v));
        searchButton = (Button) findViewById(R.id.bt_search);
        searchButton.setOnClickListener(v -> openSearch(v));
        menuRecyclerView = (RecyclerView) findViewById(R.id.rv_menu);
        emptyView = (ImageView) findViewById(R.id.iv_nothing);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        leftLayout = (LinearLayout) findViewById(R.id.ll_left);
        loadingDialog = DialogUtils.createLoadingDialog(this);
    }

    /**
     * Code 0 parses the data into CategoryType, keeps its list and name and builds the menu; any
     * other code shows the server message and closes the screen.
     */
    private void handleNavResponse(final String response) {
        Log.d("Category", "getNaviData response=" + columnId + " " + response);
        final ResultModel resultModel = new ResultModel(response);
        int code = resultModel.getCode();
        if (code == 0) {
            String data = resultModel.getData();
            CategoryType categoryType = JSON.parseObject(data, CategoryType.class);
            categoryList = categoryType.getList();
            categoryName = categoryType.getName();
            setupNavMenu();
        } else {
            ToastUtils.showToast(resultModel.getMsg());
            finish();
        }
    }

    /**
     * A network failure on the navigation request also closes the screen, since there is no menu
     * to show.
     */
    private void handleNavError(VolleyError error) {
        ToastUtils.showToast(getString(R.string.net_error));
        finish();
    }

    /**
     * The title is set even when the list is null; the loop takes the first entry whose column id
     * matches, and with no match defaultMenuIndex keeps its earlier value, initially 0.
     */
    public final void setupNavMenu() {
        titleView.setText(categoryName);
        if (categoryList == null) {
            return;
        }
        for (int i = 0; i < categoryList.size(); i++) {
            if (columnId.equals(categoryList.get(i).getColumnId())) {
                defaultMenuIndex = i;
                break;
            }
        }
        selectedMenuIndex = defaultMenuIndex;
        MenuTabAdapter adapter = new MenuTabAdapter(this);
        adapter.setMenus(categoryList);
        adapter.setSelectedPosition(defaultMenuIndex);
        adapter.setListener(menuFocusListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        menuRecyclerView.setLayoutManager(layoutManager);
        // Puts 37 units of spacing between menu items.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(37);
        menuRecyclerView.addItemDecoration(spaceItemDecoration);
        menuRecyclerView.setAdapter(adapter);
        // Scrolls only for a deep default, e.g. index 12; indexes below 10 are left where the list
        // starts.
        if (defaultMenuIndex >= 10) {
            menuRecyclerView.scrollToPosition(defaultMenuIndex);
        }
    }

    /**
     * Builds the five-column grid on the shared contentItems list with item animations off and
     * stable ids, and attaches the paging scroll listener.
     */
    public final void initContentGrid() {
        if (contentItems == null) {
            return;
        }
        contentGrid = (RecyclerView) findViewById(R.id.rv);
        contentGrid.setLayoutManager(new GridLayoutManager(this, 5));
        contentGrid.setItemAnimator(null);
        contentAdapter = new CategoryAdapter(this, contentFocusListener);
        contentAdapter.setItems(contentItems);
        contentAdapter.setHasStableIds(true);
        contentGrid.setAdapter(contentAdapter);
        final GridScrollListener scrollListener = new GridScrollListener(this, loadMoreListener);
        contentGrid.addOnScrollListener(scrollListener);
    }

    /**
     * The loading dialog is shown here and dismissed by the content handlers once the first page
     * arrives.
     */
    public final void requestNavData() {
        loadingDialog.show();
        if (StringUtils.isEmpty(columnId)) {
            return;
        }
        final Map<String, String> map = new HashMap<>();
        map.put("columnId", columnId);
        PostStringRequest request = new PostStringRequest("https://api.tvportal.example/cms/v35/content/columnList", map,
                response -> handleNavResponse(response),
                error -> handleNavError(error)
        );
        App.VRequestQueue.add(request);
    }

    private void handleContentResponse(final String columnId, final String result) {
        Log.i("Category", "list:" + columnId + " " + result);
        // columnId is the one captured when the request was made, so a late page for a column the
        // user has already moved away from is dropped, e.g. a page for menu index 2 arriving after
        // index 3 was selected.
        if (!columnId.equals(categoryList.get(selectedMenuIndex).getColumnId())) {
            return;
        }
        final ResultModel resultModel = new ResultModel(result);
        int code = resultModel.getCode();
        if (code == 0) {
            final CategoryDetail categoryDetail = JSON.parseObject(resultModel.getData(), CategoryDetail.class);
            final List<CategoryDetail.ListBean> list = categoryDetail.getContentList();
            // An empty list before this page means a fresh reload; reloadContent replaced
            // contentItems with a list the current adapter does not hold, so the adapter must be
            // rebuilt.
            boolean doRefreshAdapter = false;
            if (contentItems == null || contentItems.isEmpty()) {
                doRefreshAdapter = true;
            }
            if (list != null && !list.isEmpty() && contentItems != null) {
                contentItems.addAll(list);
            }
            // Paging values come from the server and replace the local ones.
            totalNum = categoryDetail.getTotalNum();
            totalRow = categoryDetail.getTotalRow();
            pageNumber = categoryDetail.getPageNumber();
            Log.i("Category", "pageNumber:" + pageNumber + ", totalNum:" + totalNum + ", pageSize:100" + ", totalRow:" + totalRow);
            // With no items at all, the empty image replaces the grid.
            if (contentItems == null || contentItems.isEmpty()) {
                contentGrid.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                if (doRefreshAdapter) {
                    refreshContentAdapter();
                } else if (list != null && !list.isEmpty()) {
                    // Later pages only announce the appended range, e.g. 10 existing plus 10 new
                    // items inserts 10 at position 10.
                    contentAdapter.notifyItemRangeInserted(contentItems.size() - list.size(), list.size());
                }
                emptyView.setVisibility(View.GONE);
                contentGrid.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else {
            // A non-zero code shows the server message and then runs the same cleanup as a network
            // error.
            ToastUtils.showToast(resultModel.getMsg());
            handleContentError(null);
        }
    }

    /**
     * Shows the grid if items are already loaded, otherwise the empty image, and hides both
     * loading indicators.
     */
    private void handleContentError(VolleyError error) {
        if (contentItems == null || contentItems.isEmpty()) {
            contentGrid.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            contentGrid.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.GONE);
        loadingDialog.dismiss();
    }

    /**
     * Resets paging and starts a new item list; the adapter keeps the old list until the first
     * response rebuilds it.
     */
    private void reloadContent() {
        pageNumber = 1;
        totalNum = 0;
        totalRow = 0;
        contentItems = null;
        contentItems = new ArrayList<>();
        requestContentData();
    }

    /**
     * Static accessors expose the activity's fields to callers holding the activity.
     */
    public static int getPageNumber(CategoryActivity context) {
        return context.pageNumber;
    }

    public static int nextPageNumber(CategoryActivity context) {
        // Post-increment returns the old value: with pageNumber 3 it returns 3 and leaves 4.
        return context.pageNumber++;
    }

    public static int getTotalNum(CategoryActivity context) {
        return context.totalNum;
    }

    /**
     * getActivityContext, getMenuContext and getButtonContext all return the same activity field
     * inherited from BaseActivity.
     */
    public static Context getActivityContext(CategoryActivity context) {
        return context.activity;
    }

    public static Context getMenuContext(CategoryActivity context) {
        return context.activity;
    }

    public static int setCurrentItemIndex(CategoryActivity context, int index) {
        context.currentItemIndex = index;
        return context.currentItemIndex;
    }

    public static RecyclerView getContentGrid(CategoryActivity context) {
        return context.contentGrid;
    }

    public static Context getButtonContext(CategoryActivity context) {
        return context.activity;
    }

    public static boolean isMenuSelectionEnabled(CategoryActivity context) {
        return context.menuSelectionEnabled;
    }

    public static int setSelectedMenuIndex(CategoryActivity context, int index) {
        context.selectedMenuIndex = index;
        return context.selectedMenuIndex;
    }

    public static boolean isTopBarFocused(CategoryActivity context) {
        return context.topBarFocused;
    }

    public static boolean setTopBarFocused(CategoryActivity context, boolean isFocused) {
        context.topBarFocused = isFocused;
        return context.topBarFocused;
    }

    /**
     * Delegates to scheduleReload, so repeated calls collapse into one reload.
     */
    public static void runDelayedReload(CategoryActivity context) {
        context.scheduleReload();
    }

    public static View setLastFocusedView(CategoryActivity context, View view) {
        context.lastFocusedView = view;
        return context.lastFocusedView;
    }

    public static boolean isContentFocused(CategoryActivity context) {
        return context.contentFocused;
    }

    public void requestContentData() {
        // The progress bar is shown only when the loading dialog is not already covering the
        // screen.
        if (!loadingDialog.isShowing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Requests the selected menu entry's column; an empty column id sends no request.
        final String columnId = categoryList.get(selectedMenuIndex).getColumnId();
        if (StringUtils.isEmpty(columnId)) {
            return;
        }
        final Map<String, String> map = new HashMap<>();
        map.put("columnId", columnId);
        map.put("pageNumber", "" + pageNumber);
        // Each request asks for 10 items of the current page.
        map.put("pageSize", "10");
        PostStringRequest request = new PostStringRequest("https://api.tvportal.example/cms/v35/content/contentList", map,
                response -> handleContentResponse(columnId, response),
                error -> handleContentError(error)
        );
        App.VRequestQueue.add(request);
    }

    /**
     * Binds a new adapter to the current contentItems list.
     */
    public void refreshContentAdapter() {
        if (contentItems == null) {
            return;
        }
        contentAdapter = new CategoryAdapter(activity, contentFocusListener);
        contentAdapter.setItems(contentItems);
        contentGrid.setAdapter(contentAdapter);
    }

    /**
     * Posts the banner impression without a response listener; showTime is sent empty and the
     * timestamp is in milliseconds.
     */
    public final void reportAdvertStatistics() {
        final Map<String, String> map = new HashMap<>();
        map.put("userId", AppConfig.USER_ID);
        map.put("spId", AppConfig.SPID);
        map.put("guid", AppConfig.GUID);
        map.put("planId", planId);
        map.put("posId", "banner");
        map.put("sysOrgCode", sysOrgCode);
        map.put("materialId", materialId);
        map.put("showTime", "");
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        PostStringRequest request = new PostStringRequest("https://stats.tvportal.example/statistic/advert", map, null);
        App.VRequestQueue.add(request);
    }

    /**
     * Hides the grid and debounces: moving through three menu items 200 ms apart gives one reload,
     * 500 ms after the last move.
     */
    public final void scheduleReload() {
        contentGrid.setVisibility(View.GONE);
        mainHandler.removeCallbacks(reloadTask);
        mainHandler.postDelayed(reloadTask, 500);
    }

    // Moves D-pad focus between the top bar, the left menu and the content grid
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The search button is made focusable again on every key event.
        searchButton.setFocusable(true);
        if (contentGrid.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN) {
            topBarFocused = false;
            // Blocks the left menu while the grid has focus, so focus reaches it only through the
            // explicit left-key path below.
            leftLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Indexes 0 to 4 form the first row, so up from e.g. index 3 re-enables the
                    // top bar and focuses the remembered button.
                    if (currentItemIndex < 5) {
                        mainPageButton.setFocusable(true);
                        userCenterButton.setFocusable(true);
                        searchButton.setFocusable(true);
                        (lastButton == null ? mainPageButton : lastButton).requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Moving down in the grid makes the top buttons and the banner unfocusable.
                    mainPageButton.setFocusable(false);
                    userCenterButton.setFocusable(false);
                    searchButton.setFocusable(false);
                    if (bannerAdView != null) {
                        bannerAdView.setFocusable(false);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left in column 0, e.g. index 10, unblocks the menu, focuses the selected
                    // menu item and consumes the key.
                    if (currentItemIndex % 5 == 0) {
                        leftLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                        menuRecyclerView.getLayoutManager().findViewByPosition(selectedMenuIndex).requestFocus();
                        contentFocused = false;
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right is consumed at the right column, e.g. index 9 since (9 + 1) % 5 == 0,
                    // and on the last item, e.g. index 22 of 23.
                    if (currentItemIndex < contentGrid.getAdapter().getItemCount() - 1) {
                        if ((currentItemIndex + 1) % 5 == 0) {
                            return true;
                        }
                    } else {
                        return true;
                    }
                    break;
            }
        } else if (menuRecyclerView.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN) {
            topBarFocused = false;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the first menu item moves focus to the top bar, marking content as
                    // focused so the menu item shows list_tab_selected.
                    if (selectedMenuIndex == 0) {
                        contentFocused = true;
                        menuSelectionEnabled = false;
                        mainPageButton.setFocusable(true);
                        userCenterButton.setFocusable(true);
                        searchButton.setFocusable(true);
                        (lastButton == null ? mainPageButton : lastButton).requestFocus();
                        return true;
                    } else {
                        contentFocused = false;
                        menuSelectionEnabled = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down on the last menu item is consumed, since no item follows.
                    menuSelectionEnabled = true;
                    contentFocused = false;
                    if (selectedMenuIndex == categoryList.size() - 1) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left is consumed because nothing lies left of the menu.
                    menuSelectionEnabled = false;
                    contentFocused = false;
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right focuses the grid's first child only when the grid is visible and has
                    // items; the key is consumed either way.
                    if (contentGrid.getVisibility() != View.GONE && contentGrid.getAdapter() != null && contentGrid.getAdapter().getItemCount() != 0) {
                        menuSelectionEnabled = false;
                        contentFocused = true;
                        contentGrid.getChildAt(0).requestFocus();
                    }
                    return true;
            }
        } else if (topBarLayout.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN) {
            final int keyCode = event.getKeyCode();
            // Down from the top bar disables its buttons, remembers which one had focus and sends
            // focus back to the view last left.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                mainPageButton.setFocusable(false);
                userCenterButton.setFocusable(false);
                searchButton.setFocusable(false);
                topBarFocused = true;
                lastButton = (Button) topBarLayout.findFocus();
                if (lastFocusedView != null) {
                    lastFocusedView.requestFocus();
                }
                return true;
            }
        }
        // All other keys and focus positions fall through to default handling.
        return super.dispatchKeyEvent(event);
    }
}
