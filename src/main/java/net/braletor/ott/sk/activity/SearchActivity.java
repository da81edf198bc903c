/*
 * Drives a TV search screen: cells picked from an on-screen letter grid build a keyword that is
 * echoed into the edit box, and every text change either posts a search or, when the box is empty,
 * restores the recommendation list. initViews wires the views and calls loadRecommendations, whose
 * response fills allList (the baseline recommendations, also shown as the hot list) and
 * displayList (what the centre list shows); search responses then overwrite displayList and swap
 * the centre adapter. Focus listeners record which list is focused and at what position, and
 * dispatchKeyEvent reads these fields to steer D-pad focus between the letter grid, the delete
 * buttons, the centre list and the two-column hot grid. Network and timeout errors can switch to
 * an error panel whose button retries the request that errorType names.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;

import com.bumptech.glide.Glide;

import app.adapter.LetterAdapter;
import app.adapter.SearchAdapter;
import app.ui.base.BaseActivity;
import app.net.PostStringRequest;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.constant.DownloadImageTask;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.model.SearchBean;
import net.braletor.ott.sk.view.SearchRecyclerView;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    public TextView titleText;//标题
    public LinearLayout leftLayout;//输入页面整个区域
    public EditText searchEdit;//输入框
    public LinearLayout deleteAllLayout;//清空栏
    public LinearLayout deleteOneLayout;//删除一个
    public LinearLayout centerLayout;//搜索结果中间页
    public TextView centerTitleText;//中间标题
    public SearchRecyclerView verticalList;//竖向搜索结果列表
    public LinearLayout rightLayout;//右侧区域
    public LinearLayout unsearchedLayout;//无搜索结果时的热播区域
    public SearchRecyclerView hotList;//热播列表
    public SearchRecyclerView letterList;//字母列表
    public LinearLayout noNetLayout;//无网络整个区域
    public TextView noNetButton;//无网络刷新按钮
    public ImageView noNetImage;//无网络图标
    public TextView noNetText;//无网络提示文字
    public ImageView lightImage;//扫光View
    public Dialog loadingDialog;
    public LinearLayoutManager verticalLayoutManager;
    public SearchAdapter recommendAdapter;
    public SearchAdapter hotAdapter;
    public List<SearchBean> displayList;//当前显示列表
    public List<SearchBean> allList;//推荐、热播列表
    /**
     * Holds the list parsed from the latest successful response of either endpoint; onTextChanged
     * clears it on every edit.
     */
    public List<SearchBean> recommendList;
    public GridLayoutManager gridLayoutManager;
    public String keyword =  "";//关键字
    public int verticalFocusIndex = -1;//搜索结果与推荐列表焦点index
    /**
     * Position in the letter grid of the last focused cell, -2 after the delete-one button gained
     * focus, -1 before either has had focus; the LEFT handler uses it to return to where the user
     * came from.
     */
    public int letterFocusIndex = -1;
    /**
     * Last focused position in the hot grid; -1 is also set on purpose by the RIGHT handler to
     * mean "start at child 0".
     */
    public int hotFocusIndex = -1;
    public int errorType = 1;//错误类型 1：推荐接口错误 2：搜索接口错误
    public boolean letterFocused = false;
    public boolean verticalFocused = false;
    public boolean hotFocused = false;
    /**
     * Reset to true on every text change, so the next RIGHT move into a list lands on its first
     * child instead of the remembered position.
     */
    public boolean firstFocus = true;
    /**
     * Set false whenever a search response arrives and true after a network-type search error;
     * onTextChanged reads it when the box becomes empty to choose between keeping the last results
     * and restoring the recommendations.
     */
    public boolean netState = true;//网络异常标记

    /**
     * 字母列表默认焦点
     */
    private void focusDefaultLetter() {
        // Child 15 is the sixteenth cell; with six columns that is the third row, fourth cell,
        // which holds "P" when all 36 cells are laid out.
        letterList.getChildAt(15).requestFocus();
    }

    /**
     * 列表焦点改变监听
     */
    private void onSearchItemFocusChanged(View view, boolean hasFocus, int position) {
        // The flag follows both gain and loss, but the index only changes on gain, so after focus
        // leaves the list the index still holds the last row for the RIGHT key to return to.
        verticalFocused = hasFocus;
        if (hasFocus) {
            verticalFocusIndex = position;
        }
    }

    /**
     * Same bookkeeping as the other centre-list listener; this one is attached to the adapter
     * built for a non-empty keyword's results.
     */
    private void onRecommendItemFocusChanged(View view, boolean hasFocus, int position) {
        verticalFocused = hasFocus;
        if (hasFocus) {
            verticalFocusIndex = position;
        }
    }


    /**
     * Same pattern for the hot grid: the flag tracks gain and loss, the index keeps the last
     * focused position for UP, DOWN and RIGHT decisions.
     */
    private void onHotItemFocusChanged(View view, boolean hasFocus, int position) {
        hotFocused = hasFocus;
        if (hasFocus) {
            hotFocusIndex = position;
        }
    }

    /**
     * The -2 marker tells the LEFT handler to send focus back to the delete-one button rather than
     * to a letter cell.
     */
    private void onDeleteOneFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            letterFocusIndex = -2;
        }
    }

    /**
     * 初始化字符列表，输入
     */
    public final void initLetters() {
        // Builds 36 labels in keyboard order: A to Z from character code 65 upward (positions 0 to
        // 25), then 1 to 9 (26 to 34), then 0 (35). In the six-column grid this gives six rows,
        // with positions 30 to 35 as the bottom row that the DOWN handler stops at.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 26; i++) {
            list.add((char)(65 + i) + "");
        }
        for (int i = 1; i < 10; i++) {
            list.add(i + "");
        }
        list.add("0");
        LetterAdapter adapter = new LetterAdapter(this, list);
        letterList.setAdapter(adapter);
        adapter.setClickListener((view, position) -> onLetterClick(view, position));
        adapter.setFocusListener((view, position, hasFocus) -> onLetterFocusChanged(view, position, hasFocus));
        // Delayed 50 ms so the grid has laid out its children before child 15 is asked for focus.
        new Handler().postDelayed(() -> focusLettersIfVisible(), 50);
    }

    private void onLetterClick(View view, int position) {
        // The keyword is capped at 12 characters; further letter clicks are ignored.
        if (keyword.length() >= 12) {
            return;
        }
        //搜索字符拼接
        StringBuilder keywordBuilder = new StringBuilder().append(keyword).append(((TextView) view).getText()).append("");
        keyword = keywordBuilder.toString();
        searchEdit.setText(keyword);
    }

    private void onLetterFocusChanged(View view, int position, boolean hasFocus) {
        letterFocused = hasFocus;
        if (hasFocus) {
            letterFocusIndex = position;
        }
    }

    /**
     * 字母列表获取默认焦点
     */
    private void focusLettersIfVisible() {
        // Skips focusing when the left panel is hidden, as it is while the error panel is showing.
        if (leftLayout.getVisibility() == View.VISIBLE) {
            letterList.getChildAt(15).requestFocus();
        }
    }

    /**
     * 获取推荐接口返回结果
     */
    private void handleRecommendResponse(String response) {
        ResultModel result = new ResultModel(response);
        // Only code 0 changes the screen; any other code just falls through to dismissing the
        // dialog.
        if (result.getCode() == 0) {
            showRecommendHeader();
            // displayList and allList both receive the same parsed items; allList stays as the
            // baseline that is restored whenever the keyword becomes empty.
            recommendList = JSON.parseArray(result.getData(), SearchBean.class);
            if (recommendList != null && !recommendList.isEmpty()) {
                displayList.clear();
                displayList.addAll(recommendList);
                allList.clear();
                allList.addAll(recommendList);

                recommendAdapter = new SearchAdapter(SearchActivity.this, recommendList);
                verticalList.setAdapter(recommendAdapter);
                recommendAdapter.setFocusListener((view, hasFocus, position) -> onSearchItemFocusChanged(view, hasFocus, position));
            } else {
                // An empty or missing list keeps the previous centre list and only shows a toast.
                Toast.makeText(activity, R.string.not_loading, Toast.LENGTH_SHORT).show();
            }
            // Default letter focus is set after 50 ms whether or not any items came back.
            new Handler().postDelayed(() -> focusDefaultLetter(), 50);
        }
        // The dialog shown by loadRecommendations is dismissed for every response, successful or
        // not.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 获取推荐接口返回错误
     */
    private void handleRecommendError(VolleyError error) {
        // Errors are told apart by the class name in their string form: network or no-connection
        // errors open the error panel as type 1, whose retry reruns loadRecommendations; a timeout
        // only shows a toast; any other error only dismisses the dialog.
        String errorStr = error.toString();
        if (errorStr.contains("NetworkError") || errorStr.contains("NoConnectionError")) {
            errorType = 1;
            showNetworkError("", 1);
        } else if (errorStr.contains("TimeoutError")) {
            Toast.makeText(activity, R.string.not_loading, Toast.LENGTH_SHORT).show();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 搜索接口返回结果
     */
    private void handleSearchResponse(String response) {
        ResultModel result = new ResultModel(response);
        // Any response from the search endpoint, whatever its code, marks the network as reachable
        // for onTextChanged.
        netState = false;
        if (result.getCode() == 0) {
            recommendList = JSON.parseArray(result.getData(), SearchBean.class);
            if (recommendList != null && !recommendList.isEmpty()) {
                displayList.clear();
                displayList.addAll(recommendList);
                // The keyword can already be empty when a response arrives, because searchKeyword
                // lets responses through when the keyword is empty; in that case the
                // recommendation baseline from allList is shown instead of the result.
                if (keyword.isEmpty()) {
                    showRecommendHeader();
                    if (recommendAdapter != null) {
                        if (allList.isEmpty()) {
                            Toast.makeText(activity, R.string.not_loading, Toast.LENGTH_SHORT).show();
                        }
                        displayList.clear();
                        displayList.addAll(allList);
                        recommendAdapter.setSearchBeans(allList);
                    }
                } else {
                    // A non-empty keyword gets a fresh adapter on each response, so the centre
                    // list always shows exactly the latest results.
                    showSearchHeader();
                    recommendAdapter = new SearchAdapter(SearchActivity.this, recommendList);
                    verticalList.setAdapter(recommendAdapter);
                    recommendAdapter.setFocusListener((view, hasFocus, position) -> onRecommendItemFocusChanged(view, hasFocus, position));
                }
            } else {
                // An empty or missing result swaps the centre list for the hot panel; a non-zero
                // code changes nothing.
                showSearchEmpty();
            }
        }
    }

    /**
     * 搜索接口返回错误
     */
    private void handleSearchError(CharSequence s, VolleyError error) {
        // Network-type errors keep the current screen, re-bind the adapter to displayList and show
        // a toast; timeouts open the error panel as type 2, whose retry reruns the search for the
        // same text s. Other errors are ignored.
        String errorStr = error.toString();
        if (errorStr.contains("NetworkError") || errorStr.contains("NoConnectionError")) {
            netState = true;
            if (recommendAdapter != null) {
                recommendAdapter.setSearchBeans(displayList);
            }
            Toast.makeText(activity, R.string.unusual_check_set, Toast.LENGTH_SHORT).show();
        } else if (errorStr.contains("TimeoutError")) {
            errorType = 2;
            showNetworkError(s, 2);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        View rootView = findViewById(R.id.main_bg_view);
        // Falls back to the bundled background when no background URL is configured; otherwise
        // DownloadImageTask loads it onto the root view.
        if (TextUtils.isEmpty(AppConfig.MAIN_BG_URL)) {
            rootView.setBackgroundResource(R.drawable.app_back);
        } else {
            DownloadImageTask task = new DownloadImageTask(rootView);
            task.execute(AppConfig.MAIN_BG_URL);
        }
        titleText = (TextView) findViewById(R.id.tv_title_search);
        leftLayout = (LinearLayout) findViewById(R.id.ll_left_search);
        searchEdit = (EditText) findViewById(R.id.edt_letters_search);
        deleteAllLayout = (LinearLayout) findViewById(R.id.ll_delete_all_search);
        deleteOneLayout = (LinearLayout) findViewById(R.id.ll_delete_one_search);
        centerLayout = (LinearLayout) findViewById(R.id.ll_center_search);
        centerTitleText = (TextView) findViewById(R.id.tv_title_center_search);
        verticalList = (SearchRecyclerView) findViewById(R.id.rv_vertical_search);
        rightLayout = (LinearLayout) findViewById(R.id.ll_right_search);
        unsearchedLayout = (LinearLayout) findViewById(R.id.ll_unsearched);
        hotList = (SearchRecyclerView) findViewById(R.id.rv_hot_search);
        letterList = (SearchRecyclerView) findViewById(R.id.rv_letters_search);
        noNetLayout = (LinearLayout) findViewById(R.id.ll_no_net_search);
        noNetButton = (TextView) findViewById(R.id.tv_no_net_search);
        noNetImage = (ImageView) findViewById(R.id.img_no_net_search);
        noNetText = (TextView) findViewById(R.id.tv_not_net_search);
        loadingDialog = DialogUtils.createLoadingDialog(this);
        lightImage = (ImageView) findViewById(R.id.search_light);
        // Animated GIF that onTextChanged shows while the box holds text and hides when it is
        // empty.
        Glide.with(this).load(R.drawable.search_light).asGif().into(lightImage);
        ViewGroup.LayoutParams verticalListParams = verticalList.getLayoutParams();
        // Fixes the list height at ten rows of px148 each, so height / 10 in dispatchKeyEvent
        // scrolls by exactly one row.
        verticalListParams.height = getResources().getDimensionPixelOffset(R.dimen.px148) * 10;

        verticalList.setLayoutParams(verticalListParams);
        // Two columns: even positions sit in the left column and odd ones in the right, which the
        // LEFT and RIGHT handling relies on.
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        hotList.setLayoutManager(gridLayoutManager);
        verticalLayoutManager = new LinearLayoutManager(this);
        verticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        verticalList.setLayoutManager(verticalLayoutManager);
        // Six columns: a position with position % 6 == 5 is in the rightmost column, from which
        // RIGHT leaves the grid.
        GridLayoutManager letterLayoutManager = new GridLayoutManager(this, 6);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        letterList.setLayoutManager(letterLayoutManager);
        deleteAllLayout.setOnClickListener(this);
        deleteOneLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        initLetters();
        deleteOneLayout.setOnFocusChangeListener((view, hasFocus) -> onDeleteOneFocusChanged(view, hasFocus));
        loadRecommendations();
    }

    /**
     * 获取推荐
     */
    public final void loadRecommendations() {
        // Shown here and dismissed in both the response and the error path.
        loadingDialog.show();
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("spId", AppConfig.SPID);
        PostStringRequest Recommendation = new PostStringRequest("https://query.media-portal.example/search-edge/rec", requestParam,
                (String response) -> handleRecommendResponse(response), (VolleyError error) -> {
            handleRecommendError(error);
        });
        // The lists are replaced on every call, retries included, so a retried load starts from
        // empty lists. They are replaced before the request is queued, and its callbacks fill them
        // only later.
        allList = new ArrayList<>();
        displayList = new ArrayList<>();
        App.VRequestQueue.add(Recommendation);
    }

    /**
     * 根据关键字搜索
     */
    public final void searchKeyword(CharSequence s) {
        Map<String, String> requestParam = new HashMap<>();
        // The server receives the lower-cased text, while query keeps the original case for
        // comparison with keyword.
        requestParam.put("query", s.toString().toLowerCase());
        requestParam.put("spId", AppConfig.SPID);
        String query = s.toString();
        PostStringRequest search = new PostStringRequest("https://query.media-portal.example/search-edge/searchcolor", requestParam,
                (String response) -> {
                    // Drops stale responses: a result is applied only if the keyword still equals
                    // the text it was sent for, or is empty. Example: typing A then B sends "A"
                    // and "AB"; if the "A" response arrives after keyword became "AB", it is
                    // discarded.
                    if (keyword.isEmpty() || keyword.equals(query)) {
                        handleSearchResponse(response);
                    }
                }, (VolleyError error) -> {
            handleSearchError(s, error);
        });
        App.VRequestQueue.add(search);
    }

    /**
     * 显示TV端网络错误信息界面
     */
    public final void showNetworkError(CharSequence s, int type) {
        // Hides every other panel. type 1 (network) and type 2 (load failure) choose the image and
        // message; any other value leaves the previous ones.
        titleText.setVisibility(View.GONE);
        leftLayout.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
        unsearchedLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.VISIBLE);
        if (type == 1) {
            noNetImage.setImageResource(R.drawable.no_net_search);
            noNetText.setText("哎吆！网络居然罢工了！网呢? ! 网呢！！");
        } else if (type == 2) {
            noNetImage.setImageResource(R.drawable.no_cache);
            noNetText.setText("数据加载失败，请重试...");
        }

        // Focusing the retry button lets the remote's OK key trigger it. The listener is replaced
        // on each call, so it always captures the latest text s.
        noNetButton.requestFocus();
        noNetButton.setOnClickListener(v -> retryLoad(s, v));
    }

    private void retryLoad(CharSequence s, View v) {
        // Reads errorType at click time, not the type passed to showNetworkError.
        int fType = errorType;
        if (fType == 1) {
            loadRecommendations();
        } else if (fType == 2) {
            searchKeyword(s);
        }
    }

    /**
     * 搜索结果为空时显示
     */
    public final void showSearchEmpty() {
        // Replaces the centre and right panels with the hot panel, filled from allList.
        centerLayout.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftLayout.setVisibility(View.VISIBLE);
        unsearchedLayout.setVisibility(View.VISIBLE);
        if (allList.isEmpty()) {
            Toast.makeText(activity, R.string.not_loading, Toast.LENGTH_SHORT).show();
        }
        // The hot adapter is created once and afterwards only re-fed, while its focus listener is
        // set again on every call.
        if (hotAdapter == null) {
            hotAdapter = new SearchAdapter(SearchActivity.this, allList);
            hotList.setAdapter(hotAdapter);
        } else {
            hotAdapter.setSearchBeans(allList);
        }

        hotAdapter.setFocusListener((view, hasFocus, position) -> onHotItemFocusChanged(view, hasFocus, position));
    }

    /**
     * Unlike showRecommendHeader, this sets the title used for keyword results; both make the
     * left, centre and right panels visible and hide the error and hot panels.
     */
    public final void showSearchHeader() {
        centerTitleText.setText(R.string.you_looking);
        noNetLayout.setVisibility(View.GONE);
        unsearchedLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftLayout.setVisibility(View.VISIBLE);
        centerLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
    }

    public final void showRecommendHeader() {
        centerTitleText.setText(R.string.popular_recommendation);
        unsearchedLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftLayout.setVisibility(View.VISIBLE);
        centerLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_delete_all_search:
                // Clears only when there is something to clear; setText with the empty string
                // fires onTextChanged, which restores the recommendations.
                if (!keyword.isEmpty()) {
                    keyword = "";
                    searchEdit.setText(keyword);
                }
                break;
            case R.id.ll_delete_one_search:
                // Drops the last character of the keyword, e.g. "ABC" becomes "AB", and setText
                // then searches again.
                if (searchEdit.getText().length() > 0) {
                    keyword = keyword.substring(0, keyword.length() - 1);
                    searchEdit.setText(keyword);
                }
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit resets first-focus behaviour and empties the last parsed result list.
        firstFocus = true;
        if (recommendList != null) {
            recommendList.clear();
        }
        if (s.toString().isEmpty()) {
            lightImage.setVisibility(View.GONE);
            searchEdit.setHint("请输入要搜索的影片");
            // Only after a search has answered (netState false) is connectivity checked again;
            // netState becomes true when the device is offline.
            if (!netState) {
                netState = !NetworkUtils.isNetworkConnected(SearchActivity.this);
            }
            // Offline and showing results that differ from the baseline: the last results stay in
            // the centre list rather than the recommendations. This is skipped while the hot panel
            // is visible, and netState is reset.
            if (netState && !allList.equals(displayList)) {//离线状态 直接搜索返回字母页面
                netState = false;
                if (unsearchedLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                showSearchHeader();
                if (recommendAdapter != null) {
                    recommendAdapter.setSearchBeans(displayList);
                } else return;
            } else {
                // Otherwise the recommendations are restored, with a network warning toast first
                // when netState still marks the device offline.
                if (netState) {
                    Toast.makeText(activity, R.string.unusual_check_set, Toast.LENGTH_SHORT).show();
                }
                showRecommendHeader();
                if (recommendAdapter != null) {
                    if (allList.isEmpty()) {
                        Toast.makeText(activity, R.string.not_loading, Toast.LENGTH_SHORT).show();
                    }
                    displayList.clear();
                    displayList.addAll(allList);
                    recommendAdapter.setSearchBeans(allList);
                } else return;
            }
        } else {
            lightImage.setVisibility(View.VISIBLE);
            searchEdit.setHint("");
            // Every non-empty change, typed or set by a button, sends a new search.
            searchKeyword(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onBackPressed() {
        // With a keyword, Back first moves focus to the default letter and clears the keyword
        // after 100 ms; only Back on an empty keyword leaves the screen.
        if (!keyword.isEmpty()) {
            letterList.getChildAt(15).requestFocus();
            new Handler().postDelayed(() -> clearKeyword(), 100);
        } else {
            super.onBackPressed();
        }
    }

    private void clearKeyword() {
        keyword = "";
        searchEdit.setText(keyword);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // When the focused position minus the first visible one is 5 and the last visible
                // one is below the item count - 1, the list scrolls one row (height / 10) and child
                // 5 takes focus. Focus stays on the same screen row while the items move.
                if (verticalFocused && ((verticalFocusIndex - verticalLayoutManager.findFirstVisibleItemPosition() == 5) &&
                        verticalLayoutManager.findLastVisibleItemPosition() < (verticalLayoutManager.getItemCount() - 1))) {
                    verticalList.scrollBy(0, verticalList.getHeight() / 10);
                    verticalList.getChildAt(5).requestFocus();
                    return true;
                } else if (verticalFocused && verticalFocusIndex ==
                        verticalLayoutManager.getItemCount() - 1) {
                    return true;
                }
                // Positions 30 to 35 are the bottom row of the letter grid; DOWN there is
                // consumed.
                if (letterFocused && letterFocusIndex <= 35 &&
                        letterFocusIndex >= 30) {
                    return true;
                }
                // The last two positions are treated as the bottom row of the two-column hot grid;
                // DOWN there is consumed.
                if (hotFocused && (hotFocusIndex == allList.size() - 1 || hotFocusIndex == allList.size() - 2)) {
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // The mirror of DOWN: when the last visible position minus the focused one is 4
                // and the first visible one is above 0, scroll up one row and refocus child 5.
                if (verticalFocused && ((verticalLayoutManager.findLastVisibleItemPosition() - verticalFocusIndex == 4) &&
                        (verticalLayoutManager.findFirstVisibleItemPosition() > 0))) {
                    verticalList.scrollBy(0, -verticalList.getHeight() / 10);
                    verticalList.getChildAt(5).requestFocus();
                    return true;
                }
                // Positions 0 and 1 are the top row of the hot grid; UP there is consumed.
                if (hotFocused) {
                    if (hotFocusIndex == 1 || hotFocusIndex == 0) {
                        return true;
                    }
                } else if (letterFocused) {
                    // From the top letter row, UP goes to delete-all above cells 0 to 2 and to
                    // delete-one above cells 3 to 5; the event is still passed on afterwards.
                    if (letterFocusIndex <= 2) {
                        deleteAllLayout.requestFocus();
                    } else if (letterFocusIndex <= 5) {
                        deleteOneLayout.requestFocus();
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // RIGHT leaves the letter grid only from its rightmost column or from the
                // delete-one button.
                if ((letterFocused && letterFocusIndex % 6 == 5) || deleteOneLayout.hasFocus()) {
                    // With no items in either list, focus stays where it is.
                    if (verticalLayoutManager.getItemCount() == 0 && gridLayoutManager.getItemCount() == 0) {
                        return true;
                    }
                    if (verticalLayoutManager.getItemCount() > 0) {
                        // The hot panel is hidden, so the centre list is the target.
                        if (unsearchedLayout.getVisibility() == View.GONE) {
                            if (firstFocus) {
                                verticalList.getChildAt(0).requestFocus();
                                firstFocus = false;
                            } else {
                                // Example: position 12 with the first visible at 8 focuses child 4.
                                verticalList.getChildAt(verticalFocusIndex - verticalLayoutManager.findFirstVisibleItemPosition()).requestFocus();
                            }
                        } else {
                            // The hot panel is showing: the first move goes to child 0; later
                            // moves return to the remembered left-column cell, start at child 0
                            // when the index is -1, and are consumed when the index is odd, i.e.
                            // in the right column.
                            if (firstFocus) {
                                hotFocusIndex = -1;
                                firstFocus = false;
                                hotList.getChildAt(0).requestFocus();
                            } else {
                                if (hotFocusIndex % 2 == 0) {
                                    gridLayoutManager.findViewByPosition(hotFocusIndex).requestFocus();
                                } else if (hotFocusIndex == -1) {
                                    hotList.getChildAt(0).requestFocus();
                                } else {
                                    return true;
                                }
                            }
                        }
                    } else if (verticalLayoutManager.getItemCount() == 0 && gridLayoutManager.getItemCount() > 0) {
                        // No centre items but hot items: the same hot-grid rules as above.
                        if (firstFocus) {
                            hotFocusIndex = -1;
                            firstFocus = false;
                            hotList.getChildAt(0).requestFocus();
                        } else {
                            if (hotFocusIndex % 2 == 0) {
                                gridLayoutManager.findViewByPosition(hotFocusIndex).requestFocus();
                            } else if (hotFocusIndex == -1) {
                                hotList.getChildAt(0).requestFocus();
                            } else {
                                return true;
                            }
                        }
                    } else {
                        return super.dispatchKeyEvent(event);
                    }
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // LEFT from the centre list goes back to the right-column letter last focused,
                // e.g. letterFocusIndex 11 (11 % 6 == 5) focuses child 11, or to delete-one for
                // -2; the event is consumed either way.
                if (verticalFocused) {
                    if (letterFocusIndex % 6 == 5) {
                        letterList.getChildAt(letterFocusIndex).requestFocus();
                    } else if (letterFocusIndex == -2) {
                        deleteOneLayout.requestFocus();
                    }
                    return true;
                }
                // LEFT from the hot grid's left column does the same; from the right column the
                // event falls through to default focus search.
                if (hotFocused && hotFocusIndex % 2 == 0) {
                    if (letterFocusIndex % 6 == 5) {
                        letterList.getChildAt(letterFocusIndex).requestFocus();
                    } else if (letterFocusIndex == -2) {
                        deleteOneLayout.requestFocus();
                    }
                    return true;
                }

            }
        }
        return super.dispatchKeyEvent(event);
    }
}
