/*
 * Shows a user's coupons in three tabs: available, used and expired. Each tab has its own model,
 * list, adapter, page offset and focused-position field, and all three share one two-column grid.
 * initViews asks only for per-tab counts to fill the tab titles. Focusing a tab resets its offset
 * and loads its first 100 items, and DPAD_DOWN at the grid bottom appends the next 100.
 * bindAdapterCallback routes item focus into updateFocusPosition, and dispatchKeyEvent reads those
 * positions to shake items at the grid edges or send LEFT back to a tab. skipFocusCallback lets
 * code move focus to a tab without reloading it, and a Token event resets adapters and offsets and
 * starts over.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import app.adapter.CouponAdapter;
import app.event.Token;
import app.net.PostStringRequest;
import app.ui.base.BaseActivity;
import app.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.constant.DownloadImageTask;
import net.braletor.ott.sk.model.CouponModel;
import net.braletor.ott.sk.model.CouponNumModel;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.view.SearchRecyclerView;

public class CouponActivity extends BaseActivity implements View.OnFocusChangeListener {
    /**
     * Base tab titles read in initViews; the handlers append the count, as in "title(12)".
     */
    public String titleAvailable, titleUsed, titleExpired;
    public SearchRecyclerView couponList;
    public ImageView emptyImage;
    public RelativeLayout rootLayout;
    /**
     * The latest parsed response for each tab. Once a tab's model is non-null, onCountResponse no
     * longer overwrites that tab's title.
     */
    public CouponModel availableModel, usedModel, expiredModel;
    public CouponAdapter availableAdapter, usedAdapter, expiredAdapter;
    /**
     * Rows held by each adapter, grown in place when paging; each stays null until its tab's first
     * non-empty page.
     */
    public List<CouponModel.ListBean> availableList, usedList, expiredList;
    public CouponNumModel couponCount;
    public Dialog loadingDialog;
    public TextView tabAvailable, tabUsed, tabExpired;
    /**
     * Each offset steps by 100 to match the request limit: the third page of a tab is requested
     * with offset 200.
     */
    public int availableOffset, usedOffset, expiredOffset;
    public GridLayoutManager gridLayoutManager;
    /**
     * Set just before a next-page request and cleared by the handler. While true, DPAD_DOWN starts
     * no further paging, and the handler appends rows instead of building a new adapter.
     */
    public boolean loadingMore;
    /**
     * The most recent focus flag reported by any adapter item. While true, each key event blocks
     * descendant focus in rootLayout.
     */
    public boolean rowSelected;
    /**
     * -1 means no item in that tab is focused. Since -1 % 2 is -1 in Java, -1 never passes the odd
     * or even tests in dispatchKeyEvent.
     */
    public int availableFocusPos = -1;
    public int usedFocusPos = -1;
    public int expiredFocusPos = -1;
    /**
     * 0 available, 1 used, 2 expired. It is set only when RIGHT is pressed on a tab and is read by
     * the LEFT branch.
     */
    public int currentTab;
    public boolean skipFocusCallback;//代码切换标签焦点时跳过重新加载

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        loadingDialog = DialogUtils.createLoadingDialog(CouponActivity.this);
        // Shown at start and dismissed in onCountResponse, on success or failure.
        loadingDialog.show();
        View mainLayout = findViewById(R.id.main_bg_view);
        // An empty MAIN_BG_URL uses the app_back drawable; otherwise DownloadImageTask loads the
        // image into mainLayout.
        if (TextUtils.isEmpty(AppConfig.MAIN_BG_URL)) {
            mainLayout.setBackgroundResource(R.drawable.app_back);
        } else {
            new DownloadImageTask(mainLayout).execute(AppConfig.MAIN_BG_URL);
        }
        rootLayout = findViewById(R.id.coupon_rl);
        tabAvailable = findViewById(R.id.coupon_tv1);
        tabUsed = findViewById(R.id.coupon_tv2);
        tabExpired = findViewById(R.id.coupon_tv3);
        couponList = findViewById(R.id.coupon_rv);
        emptyImage = findViewById(R.id.coupon_img_empty);
        tabAvailable.setOnFocusChangeListener(this);
        tabUsed.setOnFocusChangeListener(this);
        tabExpired.setOnFocusChangeListener(this);
        // Two columns place even positions on the left and odd positions on the right, which the
        // parity checks in dispatchKeyEvent rely on.
        gridLayoutManager = new GridLayoutManager(activity, 2);
        couponList.setLayoutManager(gridLayoutManager);

        titleAvailable = getResources().getString(R.string.available);
        titleExpired = getResources().getString(R.string.expired_);
        titleUsed = getResources().getString(R.string.used);

        // Only counts are requested here; a list loads when its tab gains focus.
        requestCounts();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs for every key event, including ACTION_UP, before the action check. focusTab and the
        // Token handler set focus back to FOCUS_BEFORE_DESCENDANTS.
        if (rowSelected) {
            rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }

        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        // RIGHT on a tab records currentTab and restyles the tab. These branches return false
        // without passing the event to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (tabAvailable.hasFocus()) {
                currentTab = 0;
                updateTabBackground(availableList, tabAvailable, R.id.coupon_tv1);
            } else if (tabUsed.hasFocus()) {
                currentTab = 1;
                updateTabBackground(usedList, tabUsed, R.id.coupon_tv2);
            } else if (tabExpired.hasFocus()) {
                currentTab = 2;
                updateTabBackground(expiredList, tabExpired, R.id.coupon_tv3);
            } else {
                // On the right column (odd position), or at the last position,
                // the item shakes instead of moving. Tabs are tested in the order available, used,
                // expired.
                if (rowSelected) {
                    CouponAdapter adapter;
                    // With 5 items, position 4 is last and position 3 is odd, so both shake, while
                    // position 2 falls through to the next tab's test.
                    if (availableFocusPos == gridLayoutManager.getItemCount() - 1 || availableFocusPos % 2 == 1) {
                        adapter = availableAdapter;
                    } else if (usedFocusPos == gridLayoutManager.getItemCount() - 1 || usedFocusPos % 2 == 1) {
                        adapter = usedAdapter;
                    } else if (expiredFocusPos == gridLayoutManager.getItemCount() - 1 || expiredFocusPos % 2 == 1) {
                        adapter = expiredAdapter;
                    } else {
                        return false;
                    }
                    adapter.shakeFocusedView();
                    return true;
                }
                return false;
            }
            return false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            // LEFT from the left column (even position) of the current tab moves focus back to
            // that tab. Both outcomes return false without calling super.
            if (currentTab == 0 && availableFocusPos % 2 == 0) {
                focusTab(tabAvailable);
            } else if ((currentTab == 1 && usedFocusPos % 2 == 0)) {
                focusTab(tabUsed);
            } else if ((currentTab == 2 && expiredFocusPos % 2 == 0)) {
                focusTab(tabExpired);
            } else {
                return false;
            }
            return false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && !loadingMore) {
            // canScrollVertically(1) is false only when the grid is at its bottom edge.
            if (availableFocusPos >= 0 && !couponList.canScrollVertically(1)) {
                if (availableModel != null) {
                    // Paging continues while rows held are fewer than numberTotal. With a total of
                    // 250, offsets go 100 then 200, and at 250 rows the shake branch runs instead.
                    if (availableList.size() < availableModel.getNumberTotal()) {
                        loadingMore = true;
                        availableOffset += 100;
                        requestAvailableList();
                    } else {
                        // When every item is loaded, only the last row shakes. If the item count is
                        // even, the last two positions shake; if odd, only the last. For example, 8
                        // gives 6 and 7, and 7 gives 6.
                        if (gridLayoutManager.getItemCount() % 2 == 0) {
                            if ((availableFocusPos == gridLayoutManager.getItemCount() - 1) || (availableFocusPos == gridLayoutManager.getItemCount() - 2)) {
                                availableAdapter.shakeFocusedView();
                            }
                        } else if (gridLayoutManager.getItemCount() % 2 == 1) {
                            if (availableFocusPos == gridLayoutManager.getItemCount() - 1) {
                                availableAdapter.shakeFocusedView();
                            }
                        }
                    }
                }
            } else if (usedFocusPos >= 0 && !couponList.canScrollVertically(1)) {
                if (usedModel != null) {
                    if (usedList.size() < usedModel.getNumberTotal()) {
                        loadingMore = true;
                        usedOffset += 100;
                        requestUsedList();
                    } else {
                        if (gridLayoutManager.getItemCount() % 2 == 0) {
                            if ((usedFocusPos == gridLayoutManager.getItemCount() - 1) || (usedFocusPos == gridLayoutManager.getItemCount() - 2)) {
                                usedAdapter.shakeFocusedView();
                            }
                        } else if (gridLayoutManager.getItemCount() % 2 == 1) {
                            if (usedFocusPos == gridLayoutManager.getItemCount() - 1) {
                                usedAdapter.shakeFocusedView();
                            }
                        }
                    }
                }
            } else if (expiredFocusPos >= 0 && !couponList.canScrollVertically(1) && expiredModel != null) {
                if (expiredList.size() < expiredModel.getNumberTotal()) {
                    loadingMore = true;
                    expiredOffset += 100;
                    requestExpiredList();
                } else {
                    if (gridLayoutManager.getItemCount() % 2 == 0) {
                        if ((expiredFocusPos == gridLayoutManager.getItemCount() - 1) || (expiredFocusPos == gridLayoutManager.getItemCount() - 2)) {
                            expiredAdapter.shakeFocusedView();
                        }
                    } else if (gridLayoutManager.getItemCount() % 2 == 1) {
                        if (expiredFocusPos == gridLayoutManager.getItemCount() - 1) {
                            expiredAdapter.shakeFocusedView();
                        }
                    }
                }
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            // UP on the top row (positions 0 or 1) shakes the focused item, and the event still
            // goes to super.
            if (availableFocusPos == 0 || availableFocusPos == 1) {
                availableAdapter.shakeFocusedView();
            } else if (usedFocusPos == 0 || usedFocusPos == 1) {
                usedAdapter.shakeFocusedView();
            } else if (expiredFocusPos == 0 || expiredFocusPos == 1) {
                expiredAdapter.shakeFocusedView();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * skipFocusCallback is set before requestFocus so that onFocusChange consumes it and returns
     * without reloading. Descendant focus is re-enabled so the tab can take focus.
     */
    public final void focusTab(TextView tv) {
        skipFocusCallback = true;
        rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        tv.requestFocus();
        tv.setBackgroundResource(R.drawable.record_bt_selector);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Token token) {
        if (token == null) {
            return;
        }
        // Models and lists are kept, so a tab that was already loaded keeps its last title in
        // onCountResponse until its list reloads.
        usedAdapter = null;
        availableAdapter = null;
        expiredAdapter = null;
        availableOffset = 0;
        usedOffset = 0;
        expiredOffset = 0;
        rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // skipFocusCallback is false here, so when this moves focus onto the tab, onFocusChange
        // reloads the available list.
        tabAvailable.requestFocus();
        tabAvailable.setBackgroundResource(R.drawable.record_bt_selector);
        skipFocusCallback = false;
        requestCounts();
    }

    /**
     * Posts only userId; onCountResponse fills in the tab titles.
     */
    public final void requestCounts() {
        final Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        PostStringRequest mRequest = new PostStringRequest("https://integral.api.example/integral-system/voucher/count", params, response -> onCountResponse(response));
        App.VRequestQueue.add(mRequest);
    }

    private void onCountResponse(String response) {
        Log.d("CouponActivity", "response  " + response);
        ResultModel result = new ResultModel(response);
        if (result.getCode() == 0) {
            couponCount = JSON.parseObject(result.getData(), CouponNumModel.class);
            // A tab that has already loaded its list keeps the total from its own list response.
            if (availableModel == null)
                tabAvailable.setText(titleAvailable + "(" + couponCount.getMayuseCount() + ")");
            if (usedModel == null)
                tabUsed.setText(titleUsed + "(" + couponCount.getAlreadyusedCount() + ")");
            if (expiredModel == null)
                tabExpired.setText(titleExpired + "(" + couponCount.getExpiredCount() + ")");
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final void requestExpiredList() {
        final Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        params.put("offset", expiredOffset + "");
        params.put("limit", "100");
        PostStringRequest mRequest = new PostStringRequest("https://integral.api.example/integral-system/voucher/expiredList", params, response -> onExpiredResponse(response));
        App.VRequestQueue.add(mRequest);
    }

    private void onExpiredResponse(String response) {
        Log.d("CouponActivity", "outDateResponse  " + response);
        ResultModel result = new ResultModel(response);
        if (result.getCode() == 0) {
            // Replaced on every page, so numberTotal and getList describe only the latest reply,
            // while the accumulated rows live in expiredList.
            expiredModel = JSON.parseObject(result.getData(), CouponModel.class);
            tabExpired.setText(titleExpired + "(" + expiredModel.getNumberTotal() + ")");
            List<CouponModel.ListBean> newList = expiredModel.getList();
            // Next page: an empty result returns early and leaves list, adapter and callback
            // untouched. Otherwise the range start is the old size: 100 held plus 37 new gives
            // notifyItemRangeInserted(100, 37).
            if (loadingMore && expiredList != null) {
                loadingMore = false;
                if (newList.isEmpty())
                    return;
                expiredList.addAll(newList);
                expiredAdapter.notifyItemRangeInserted(expiredList.size() - newList.size(), newList.size());
            } else {
                // A first page, or a next page arriving while expiredList is still null, lands
                // here. An empty result hides the grid and shows this tab's empty image.
                if (newList.isEmpty()) {
                    couponList.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyImage.setImageResource(R.drawable.coupon_img_empty3);
                } else {
                    expiredList = new ArrayList<>();
                    expiredList.addAll(newList);
                    emptyImage.setVisibility(View.GONE);
                    couponList.setVisibility(View.VISIBLE);
                    expiredAdapter = new CouponAdapter(this, expiredList, 2);
                    couponList.setAdapter(expiredAdapter);
                }
            }
            // Called after every page. When the first page was empty, the adapter can be null, and
            // bindAdapterCallback then skips it.
            bindAdapterCallback(expiredAdapter);

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFase) {
        // Only gaining focus acts. skipFocusCallback is consumed by whichever tab gains focus
        // next.
        if (hasFase) {
            switch (view.getId()) {
                case R.id.coupon_tv1://未使用
                    if (skipFocusCallback) {
                        skipFocusCallback = false;
                        return;
                    }
                    // A tab entered again starts from its first page.
                    availableOffset = 0;
                    // Shown before the request, and dismissed by the response handler on either
                    // result code.
                    loadingDialog.show();
                    requestAvailableList();
                    break;
                case R.id.coupon_tv2://已使用
                    if (skipFocusCallback) {
                        skipFocusCallback = false;
                        return;
                    }
                    usedOffset = 0;
                    loadingDialog.show();
                    requestUsedList();
                    break;
                case R.id.coupon_tv3://已过期
                    if (skipFocusCallback) {
                        skipFocusCallback = false;
                        return;
                    }
                    expiredOffset = 0;
                    loadingDialog.show();
                    requestExpiredList();
                    break;
            }
        }
    }

    public final void requestAvailableList() {
        final Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        params.put("offset", availableOffset + "");
        params.put("limit", "100");
        PostStringRequest mRequest = new PostStringRequest("https://integral.api.example/integral-system/voucher/mayuseList", params, response -> onAvailableResponse(response));
        App.VRequestQueue.add(mRequest);
    }

    /**
     * Same flow as onExpiredResponse, with empty image 1 and adapter argument 0, except that the
     * title is set after the list is read.
     */
    private void onAvailableResponse(String response) {
        Log.d("CouponActivity", "useListResponse  " + response);
        ResultModel result = new ResultModel(response);
        if (result.getCode() == 0) {
            availableModel = JSON.parseObject(result.getData(), CouponModel.class);
            List<CouponModel.ListBean> newList = availableModel.getList();
            tabAvailable.setText(titleAvailable + "(" + availableModel.getNumberTotal() + ")");
            if (loadingMore && availableList != null) {
                loadingMore = false;
                if (newList.isEmpty())
                    return;
                availableList.addAll(newList);
                availableAdapter.notifyItemRangeInserted(availableList.size() - newList.size(), newList.size());
            } else {
                if (newList.isEmpty()) {
                    couponList.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyImage.setImageResource(R.drawable.coupon_img_empty1);
                } else {
                    availableList = new ArrayList<>();
                    availableList.addAll(newList);
                    emptyImage.setVisibility(View.GONE);
                    couponList.setVisibility(View.VISIBLE);
                    // The adapters receive 0, 1 and 2 per tab, the same values updateFocusPosition
                    // maps to available, used and expired.
                    availableAdapter = new CouponAdapter(this, availableList, 0);
                    couponList.setAdapter(availableAdapter);
                }
            }
            bindAdapterCallback(availableAdapter);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final void requestUsedList() {
        final Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        params.put("offset", usedOffset + "");
        params.put("limit", "100");
        PostStringRequest mRequest = new PostStringRequest("https://integral.api.example/integral-system/voucher/alreadyusedList", params, response -> onUsedResponse(response));
        App.VRequestQueue.add(mRequest);
    }

    /**
     * Same flow as onExpiredResponse, with empty image 2 and adapter argument 1.
     */
    private void onUsedResponse(String response) {
        Log.d("CouponActivity", "usedResponse  " + response);
        ResultModel result = new ResultModel(response);
        if (result.getCode() == 0) {
            usedModel = JSON.parseObject(result.getData(), CouponModel.class);
            tabUsed.setText(titleUsed + "(" + usedModel.getNumberTotal() + ")");
            List<CouponModel.ListBean> newList = usedModel.getList();
            if (loadingMore && usedList != null) {
                loadingMore = false;
                if (newList.isEmpty())
                    return;
                usedList.addAll(newList);
                usedAdapter.notifyItemRangeInserted(usedList.size() - newList.size(), newList.size());
            } else {
                if (newList.isEmpty()) {
                    couponList.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyImage.setImageResource(R.drawable.coupon_img_empty2);
                } else {
                    usedList = new ArrayList<>();
                    usedList.addAll(newList);
                    emptyImage.setVisibility(View.GONE);
                    couponList.setVisibility(View.VISIBLE);
                    usedAdapter = new CouponAdapter(this, usedList, 1);
                    couponList.setAdapter(usedAdapter);
                }
            }
            bindAdapterCallback(usedAdapter);

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * rowSelected always takes the newest flag, whatever the tab. Gaining focus at position 5 with
     * index 1 sets usedFocusPos to 5, and losing it resets it to -1. An index outside 0 to 2
     * changes only rowSelected.
     */
    private void updateFocusPosition(boolean hasFocus, int position, int index) {
        rowSelected = hasFocus;
        if (hasFocus) {
            if (index == 0) {
                availableFocusPos = position;
            } else if (index == 1) {
                usedFocusPos = position;
            } else if (index == 2) {
                expiredFocusPos = position;
            }
        } else {
            if (index == 0) {
                availableFocusPos = -1;
            } else if (index == 1) {
                usedFocusPos = -1;
            } else if (index == 2) {
                expiredFocusPos = -1;
            }
        }
    }

    public final void updateTabBackground(List<CouponModel.ListBean> list, TextView tab, int id) {
        // A null list means the tab never loaded a non-empty page. Its next-focus-right then
        // points at its own id, so RIGHT stays on the tab, which keeps the selector background.
        if (list == null) {
            tab.setNextFocusRightId(id);
            tab.setBackgroundResource(R.drawable.record_bt_selector);
        } else {
            tab.setBackgroundResource(R.drawable.record_bt_unfocused);
        }
    }

    /**
     * Re-registers the focus callback; a null adapter, as after an empty first page, is skipped.
     */
    public final void bindAdapterCallback(CouponAdapter adapter) {
        if (adapter != null) {
            adapter.setSelectListener((value, currentPos, tabIndex) -> updateFocusPosition(value, currentPos, tabIndex));
        }
    }
}
