/*
 * Shows a remote-driven screen with three tab buttons for viewing history, favorites and
 * purchases. All three lists share one RecyclerView. When a tab button gains focus, onFocusChange
 * either fetches that tab's list through the shared request queue or reattaches its cached
 * adapter. Response handlers parse the data into a bean, drop live-type rows from history and
 * purchases, and switch between the list and the empty text. Item focus callbacks store one index
 * per tab, and those indices drive D-pad handling, the menu-key delete dialogs and back
 * navigation. Successful deletes and some bus events null a cached adapter, so that tab's next
 * focus fetches it again.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import app.adapter.BuyedAdapter;
import app.adapter.CollectAdapter;
import app.adapter.HistoryAdapter;
import app.event.BaseDialog;
import app.event.Label;
import app.event.Slot;
import app.event.Tag;
import app.event.Toggle;
import app.net.GetStringRequest;
import app.net.PostStringRequest;
import app.ui.base.BaseActivity;
import app.dialog.DialogFactory;
import app.util.DialogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.constant.DownloadImageTask;
import net.braletor.ott.sk.model.BuyedBean;
import net.braletor.ott.sk.model.CollectBean;
import net.braletor.ott.sk.model.HistoryBean;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.view.CustomGridLayoutManager;
import net.braletor.ott.sk.view.RecordCustomRecyclerView;

/**
 * Implements the focus listener itself, so the three tab buttons share one onFocusChange handler.
 * It is registered on the default EventBus from onCreate until onDestroy.
 */
public class RecordActivity extends BaseActivity implements View.OnFocusChangeListener{


    //历史 收藏 已购
    public Button historyButton, collectButton, buyedButton;
    //编辑
    public TextView editView;
    //列表
    public RecordCustomRecyclerView recordList;

    //为空提示
    public TextView emptyView;
    //列表适配器
    public HistoryAdapter historyAdapter;
    /**
     * Each adapter is created on its first load and reused through its setter after that. Setting
     * one to null elsewhere makes the next focus on its tab fetch the list again.
     */
    public CollectAdapter collectAdapter;
    public BuyedAdapter buyedAdapter;

    // 布局管理
    public CustomGridLayoutManager layoutManager;

    //三个类
    public HistoryBean historyBean;
    /**
     * Beans hold the last parsed server data. Positions reported by the adapters are indexes into
     * their rows or content lists, so each bean must match what its adapter shows.
     */
    public CollectBean collectBean;
    public BuyedBean buyedBean;
    /**
     * Position of the focused item in each list, or -1 when no item of that list has focus.
     * getSelectedPosition, showMenuDlg and onBackPressed test them in history, collect, buyed
     * order and act on the first that is not -1.
     */
    public int historyIndex = -1, collectIndex = -1,  buyedIndex = -1;
    /**
     * Set true when that tab last showed the empty text, either because no rows were left after
     * filtering or because the user is a guest. dispatchKeyEvent then keeps focus on that tab's
     * button when D-pad right is pressed.
     */
    public boolean historyEmpty = false, collectEmpty = false, buyedEmpty = false;

    /**
     * Created in initViews. It is shown when each list request starts and dismissed only inside
     * the response callback.
     */
    public Dialog loadingDialog;




    /**
     *************************************************************
     * [代码功能] : 查询历史记录请求
     */
    public final void requestHistoryList() {
        // Shown before the request is queued; it is dismissed at the end of the response lambda
        // whatever the result code is.
        loadingDialog.show();
        Map<String, String> params;
        params = new HashMap<>();
        // Only page 1 with a size of 200 is requested, so one call returns at most 200 history
        // records; this screen asks for no further page.
        params.put("userId", AppConfig.USER_ID);
        params.put("guid", AppConfig.GUID);
        params.put("pageNumber", "1");
        params.put("pageSize", "200");


        PostStringRequest postStringRequest = new PostStringRequest("https://serv.media.example/cms/v35/user/collect/historyList", params,
                response -> {
                    Log.d("RecordActivity", "recordHistory:" + response);
                    // A code of 0 counts as success. Any other code leaves the current bean,
                    // adapter and views unchanged and only closes the loading dialog.
                    ResultModel root = new ResultModel(response);
                    if (root.getCode() == 0) {
                        //处理解析结果
                        historyBean = JSON.parseObject(root.getData(), HistoryBean.class);
                        // A null bean, null rows or an empty list skips the filter loop and goes
                        // straight to the empty-text branch.
                        if (historyBean != null && historyBean.getRows() != null && !historyBean.getRows().isEmpty()) {
                            //如果返回的数据里面有直播类型的数据需要删除
                            for (Iterator<HistoryBean.RowsBean> iterator = historyBean.getRows().iterator();
                                 iterator.hasNext(); ) {
                                HistoryBean.RowsBean bean = iterator.next();
                                // Removal goes through the iterator so the list can shrink while
                                // it is walked. Calling list.remove inside a for-each loop would
                                // throw ConcurrentModificationException.
                                if (bean.getProgramType().equals("直播")) {
                                    iterator.remove();
                                }
                            }
                            //如果删除成功之后还有数据的话 隐藏空view显示列表
                            if (historyBean.getRows() != null && !historyBean.getRows().isEmpty()) {
                                emptyView.setVisibility(View.GONE);
                                recordList.setVisibility(View.VISIBLE);
                                // Gets the filtered bean, so adapter positions match the indexes
                                // into historyBean.getRows() used by openHistoryDetail and
                                // showMenuDlg.
                                refreshHistoryList(historyBean);
                                historyEmpty = false;
                            } else {
                                 // With this flag set, D-pad right stays on the history button
                                 // instead of moving into the hidden list.
                                 historyEmpty = true;
                                recordList.setVisibility(View.GONE);
                                emptyView.setText(R.string.like_film);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }else {
                            historyEmpty = true;
                            recordList.setVisibility(View.GONE);
                            emptyView.setText(R.string.like_film);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Null check because onDestroy clears loadingDialog, and a response can still
                    // arrive after that.
                    if (loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                });
        // The lambda runs when the response arrives, after this method has returned, so no view
        // changes here synchronously.
        App.VRequestQueue.add(postStringRequest);
    }

    /**
     *************************************************************
     * [代码功能] : 刷新历史记录列表
     */
    public final void refreshHistoryList(HistoryBean bean) {
        // The adapter is built once and later only given new data. The layout manager and adapter
        // are set every time because recordList is shared by all three tabs and may still hold
        // another tab's adapter.
        if (historyAdapter == null) {
            historyAdapter = new HistoryAdapter(this, bean);
        } else {
            historyAdapter.setHistoryBean(bean);
        }
        recordList.setLayoutManager(layoutManager);
        recordList.setAdapter(historyAdapter);
        //Item点击跳转详情
        historyAdapter.setClickListener(this::openHistoryDetail);
        // 焦点监听
        historyAdapter.setFocusListener(this::onHistoryItemFocus);
    }

    /**
     *************************************************************
     * [代码功能] : 历史记录条目焦点事件
     */
    private void onHistoryItemFocus(View view, int position, boolean focus) {
        // The stored position indexes historyBean.getRows() in showMenuDlg and is tested with % 5
        // in dispatchKeyEvent.
        if (focus){
            historyIndex = position;
        }else {
            historyIndex = -1;
        }
    }

    /**
     *************************************************************
     * [代码功能] : 历史记录详情页
     */
    private void openHistoryDetail(View view, int position){
        //跳转详情
        String contentId;
        // position comes from the adapter's click callback and indexes the filtered rows, so it
        // points at the same record that was shown.
        contentId = historyBean.getRows().get(position).getContentId();
        startActivity(new Intent(activity, MovieDetailsActivity.class).putExtra("contentId", contentId));
    }


    //获取收藏列表
    public final void requestCollectList() {
        // Same flow and paging as requestHistoryList, but collections are not filtered by program
        // type, so the list shows contentList exactly as returned.
        loadingDialog.show();
        Map<String, String> params;
        params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        params.put("guid", AppConfig.GUID);
        params.put("pageNumber", "1");
        params.put("pageSize", "200");

        PostStringRequest postStringRequest = new PostStringRequest("https://serv.media.example/cms/v35/user/collect/collectionList", params,
                response -> {
                    Log.d("RecordActivity", "collect+onResponse: " + response);
                    ResultModel root = new ResultModel(response);
                    if (root.getCode() == 0) {
                        //处理解析结果
                        collectBean = JSON.parseObject(root.getData(), CollectBean.class);
                        // The collection bean exposes its list through getContentList, unlike
                        // getRows in the other two beans; CollectAdapter positions index into it.
                        if (collectBean != null  && collectBean.getContentList() != null && !collectBean.getContentList().isEmpty()) {
                            emptyView.setVisibility(View.GONE);
                            recordList.setVisibility(View.VISIBLE);
                            // refreshCollectList reads the collectBean field rather than taking a
                            // parameter, so the assignment above must happen first.
                            refreshCollectList();
                            collectEmpty = false;
                        } else {
                            //如果列表数据为空 显示空页面 并显示提示
                            collectEmpty = true;
                            recordList.setVisibility(View.GONE);
                            emptyView.setText(R.string.collect_film);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                });
        App.VRequestQueue.add(postStringRequest);
    }

    //刷新收藏列表
    public final void refreshCollectList() {
        // Only a focus listener is attached to this adapter; collection items get no click
        // listener here.
        if (collectAdapter == null) {
            collectAdapter = new CollectAdapter(activity, collectBean);
        } else {
            collectAdapter.setCollectBean(collectBean);
        }
        recordList.setLayoutManager(layoutManager);
        recordList.setAdapter(collectAdapter);
        collectAdapter.setFocusListener(this::onCollectItemFocus);

    }

    /*
     *************************************************************
     * [代码功能] : 收藏条目焦点
     */
    private void onCollectItemFocus(View view, int position, boolean focus) {
        // collectIndex is read by showMenuDlg to pick an entry of collectBean.getContentList() and
        // by the Toggle event handler.
        if (focus){
            collectIndex = position;
        }else {
            collectIndex = -1;
        }
    }


    //获取已购列表
    public final void requestBuyedList() {
        loadingDialog.show();
        // Purchases use a GET with userId and paging in the query string. No guid is sent here,
        // unlike the two POST list requests.
        String url = "https://serv.media.example/cms/v35/user/singleRecord" + "?userId=" + AppConfig.USER_ID + "&pageNumber=1&pageSize=200";
        GetStringRequest request_buyed = new GetStringRequest(url, response -> {
            Log.d("RecordActivity", "buyed+onResponse: " + response);
            ResultModel root = new ResultModel(response);
            if (root.getCode() == 0) {
                //处理解析结果
                buyedBean = JSON.parseObject(root.getData(), BuyedBean.class);
                // Empty or missing rows go to the empty-text branch at the bottom without running
                // the filter.
                if (buyedBean != null && buyedBean.getRows() != null && !buyedBean.getRows().isEmpty()) {

                    //如果返回的数据里面有直播类型的数据需要删除
                    for (Iterator<BuyedBean.RowsBean> iterator = buyedBean.getRows().iterator();
                         iterator.hasNext(); ) {
                        BuyedBean.RowsBean bean = iterator.next();
                        // Same live-type filter as history, so filtered rows are never shown on
                        // this tab and can't be deleted from it.
                        if (bean.getProgramType().equals("直播")) {
                            iterator.remove();
                        }
                    }
                    // Re-checked because filtering may have emptied the list.
                    if (buyedBean.getRows() != null && !buyedBean.getRows().isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                        recordList.setVisibility(View.VISIBLE);
                        refreshBuyedList();
                        buyedEmpty = false;
                    } else {
                        buyedEmpty = true;
                         recordList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(R.string.purchase_film);
                    }
                }else {
                    buyedEmpty = true;
                    //如果列表数据为空 显示空页面 并显示提示
                     recordList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.purchase_film);
                }
            }
            // Runs for every response code, so the loading dialog closes even when the data is
            // left unchanged.
            if (loadingDialog != null &&loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }

        });
        App.VRequestQueue.add(request_buyed);
    }

    // 刷新已购列表
    public final void refreshBuyedList() {
        // BuyedAdapter names its focus setter setListener. The positions it reports index
        // buyedBean.getRows(), whose getDelId is used for single deletion.
        if (buyedAdapter == null) {
            buyedAdapter = new BuyedAdapter(activity, buyedBean);
        } else {
            buyedAdapter.setBuyedBean(buyedBean);
        }
        recordList.setLayoutManager(layoutManager);
        recordList.setAdapter(buyedAdapter);
        //焦点监听
        buyedAdapter.setListener(this::onBuyedItemFocus);
    }

    /**
     *************************************************************
     * [代码功能] : 已购记录获得焦点事件
     */
    private void onBuyedItemFocus(View view, int position, boolean focus) {
        // buyedIndex also decides which branch runs in the Label and Slot event handlers.
        if (focus){
            buyedIndex = position;
        }else {
            buyedIndex = -1;
        }
    }

    /**
     *************************************************************
     * [代码功能] : 主界面焦点移动操作
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are inspected. Any event not returned early still goes to
        // super.dispatchKeyEvent, so normal focus movement still happens after the background
        // changes.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // When the focused tab shows the empty text, its next-focus-right points at
                    // itself and true is returned, so the event is consumed and focus stays on the
                    // button. Otherwise the button gets the unfocused background as focus moves
                    // into the list.
                    if (historyButton.hasFocus()){
                        if(historyEmpty){
                            historyButton.setNextFocusRightId(R.id.record_bt_histroy);
                            //如果是空页面就 让按钮一直是获取焦点状态
                            historyButton.setBackgroundResource(R.drawable.record_bt_selector);
                            return true;
                        }
                        historyButton.setBackgroundResource(R.drawable.record_bt_unfocused);
                    }else if (collectButton.hasFocus()){
                        if (collectEmpty) {
                            collectButton.setNextFocusRightId(R.id.record_bt_collect);
                            //如果是空页面就 让按钮一直是获取焦点状态
                            collectButton.setBackgroundResource(R.drawable.record_bt_selector);
                            return true;
                        }
                        collectButton.setBackgroundResource(R.drawable.record_bt_unfocused);
                    }else if (buyedButton.hasFocus()){
                        if (buyedEmpty) {
                            buyedButton.setNextFocusRightId(R.id.record_bt_buyed);
                            //如果是空页面就 让按钮一直是获取焦点状态
                            buyedButton.setBackgroundResource(R.drawable.record_bt_selector);
                            return true;
                        }
                        buyedButton.setBackgroundResource(R.drawable.record_bt_unfocused);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Indexes where index % 5 == 0, such as 0, 5 or 10, send focus back to the
                    // owning tab button and highlight it. In Java -1 % 5 is -1, so a list with no
                    // focused item never matches and the next index is tested.
                    if (historyIndex % 5 == 0){
                        historyButton.requestFocus();
                        historyButton.setBackgroundResource(R.drawable.record_bt_selector);
                    }else if (collectIndex % 5 == 0){
                        collectButton.requestFocus();
                        collectButton.setBackgroundResource(R.drawable.record_bt_selector);
                    }else if ( buyedIndex % 5 == 0){
                        buyedButton.requestFocus();
                        buyedButton.setBackgroundResource(R.drawable.record_bt_selector);
                    }
                    break;

                // Opens the delete dialog for the focused item; showMenuDlg returns without a
                // dialog unless the list has focus.
                case KeyEvent.KEYCODE_MENU:
                    showMenuDlg();
                    break;

                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     *************************************************************
     * [代码功能] : 焦点-监听选中顺序
     */
    public int getSelectedPosition() {

        // Returns the first index that is not -1, in history, collect, buyed order, or -1 when
        // none is set. focusSelectedItem passes the result to findViewByPosition.
        if (historyIndex != -1){
            return historyIndex;
        }else if (collectIndex != -1){
            return collectIndex;
        }else if (buyedIndex != -1){
            return buyedIndex;
        }
        return  -1;
    }


    /**
     *************************************************************
     * [代码功能]: 菜单弹框
     */
    private void showMenuDlg() {
        String title, one, all, id, type;
        // With focus outside the list, for example on a tab button, the menu key opens nothing.
        if (!recordList.hasFocus()) {
            return;
        }
        // The per-tab index picks both the dialog texts and the id. All three tabs reuse the same
        // single-delete button label.
        if (historyIndex != -1) {
            //命令一下 对dialog赋值
            title = getResources().getString(R.string.delete_history_record);
            one = getResources().getString(R.string.delete_history);
            all = getResources().getString(R.string.delete_all);
            id = historyBean.getRows().get(historyIndex).getContentId();
            // This type literal is carried through the dialog callbacks and matched in
            // onDeleteOneConfirm, onDeleteAllSelected and onDeleteAllConfirm, so it must read the
            // same in every one of those switches.
            type = "DELETE_HISTORY";
            showDeleteOneDialog(title, one, all, id, type);
        } else if (collectIndex != -1) {
            title = getResources().getString(R.string.delete_collection_record);
            one = getResources().getString(R.string.delete_history);
            all = getResources().getString(R.string.delete_all);
            id = collectBean.getContentList().get(collectIndex).getContentId();
            type = "DELETE_COLLECT";
            showDeleteOneDialog(title, one, all, id, type);
        } else if (buyedIndex != -1) {
            title = getResources().getString(R.string.delete_purchased_record);
            one = getResources().getString(R.string.delete_history);
            all = getResources().getString(R.string.delete_all);
            // Purchases are deleted by getDelId rather than getContentId; deleteBuyed sends it as
            // the ids parameter.
            id = buyedBean.getRows().get(buyedIndex).getDelId();
            type = "DELETE_BUYED";
            showDeleteOneDialog(title, one, all, id, type);
        }
    }

    /**
     *************************************************************
     * [代码功能]: 编辑界面删除dialog
     */
    public final void showDeleteOneDialog(String dlg_title, String one_title, String all_title, String id, String type) {
        // Each call creates a new dialog. The button lambdas capture type, id and this dialog, so
        // the chosen action can dismiss it later.
        Dialog dialog = DialogFactory.create(RecordActivity.this, R.layout.item_delete_record_dlg);
        dialog.show();
        TextView dialog_title = dialog.findViewById(R.id.item_delete_dlg_tv);
        Button delete_one_bt = dialog.findViewById(R.id.item_delete_bt_del_one);
        Button delete_all_bt = dialog.findViewById(R.id.item_delete_bt_del_all);
        dialog_title.setText(dlg_title);
        delete_one_bt.setText(one_title);
        delete_all_bt.setText(all_title);
        // Single delete leaves this dialog open until the server reports code 0, when the result
        // handler dismisses it.
        delete_one_bt.setOnClickListener((v) -> onDeleteOneConfirm(type, id, dialog, v));

        // Delete all first asks for confirmation in a second dialog instead of deleting at once.
        delete_all_bt.setOnClickListener((v) -> onDeleteAllSelected(type, dialog, v));



    }

    private void onDeleteOneConfirm(String type, String id, Dialog dialog, View v) {
        // Dispatches on the type literal to the matching delete request. An unknown type does
        // nothing and leaves the dialog open.
        switch (type) {
            case "DELETE_HISTORY":
                deleteHistory(id, dialog);
                break;
            case "DELETE_COLLECT":
                deleteCollect(id, dialog);
                break;
            case "DELETE_BUYED":
                deleteBuyed(id, dialog);
                break;
            default:
        }
    }

    private void onDeleteAllSelected(String type, Dialog dialog, View v){
        // The confirmation dialog is shown first and this dialog is dismissed afterwards, so only
        // the confirmation remains. Each title gets a full-width question mark appended.
        switch (type) {
            case "DELETE_HISTORY":
                showDeleteAllDialog(getResources().getString(R.string.delete_all_history_records)+"？", "DELETE_HISTORY");
                break;
            case "DELETE_COLLECT":
                showDeleteAllDialog(getResources().getString(R.string.delete_all_collection_records)+"？", "DELETE_COLLECT");
                break;
            case "DELETE_BUYED":
                showDeleteAllDialog(getResources().getString(R.string.delete_all_purchased_records)+"？", "DELETE_BUYED");
                break;
            default:
        }
        dialog.dismiss();
    }



    public final void showDeleteAllDialog(String dlg_title, String type) {
        Dialog dialog = DialogFactory.create(RecordActivity.this, R.layout.item_delete_allrecord_dlg);
        dialog.show();
        TextView dialog_title = dialog.findViewById(R.id.item_delete_all_tv);
        Button delete_bt_confirm = dialog.findViewById(R.id.item_delete_bt_del_confirm);
        Button delete_bt_cancel = dialog.findViewById(R.id.item_delete_bt_del_cancel);
        dialog_title.setText(dlg_title);
        // Confirm hands this second dialog to the delete call, which dismisses it on success;
        // cancel only closes it.
        delete_bt_confirm.setOnClickListener((v) ->onDeleteAllConfirm(type, dialog, v));

        delete_bt_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    private void onDeleteAllConfirm(String type, Dialog dialog, View v){
        // Passes an empty id for every type. deleteBuyed treats the empty id as a switch to its
        // delete-all endpoint, while the other two send it as the contentId value.
        switch (type) {
            case "DELETE_HISTORY":
                deleteHistory( "",dialog);
                break;
            case "DELETE_COLLECT":
                deleteCollect("",dialog);
                break;
            case "DELETE_BUYED":
                deleteBuyed("",dialog);
                break;
            default:
        }
    }

    //删除历史
    public final void deleteHistory(String contentId, Dialog dialog) {

        // Serves both single and full deletion; contentId is whatever the caller passed. No
        // loading dialog is shown for deletes.
        Map<String, String> params;
        params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        params.put("guid", AppConfig.GUID);
        params.put("contentId", contentId);

        PostStringRequest deletePostStringRequest = new PostStringRequest("https://serv.media.example/cms/v35/user/collect/cancelHistory", params,
                response -> onHistoryDeleteResult(dialog, response));
        App.VRequestQueue.add(deletePostStringRequest);
    }

    /**
     *************************************************************
     * [代码功能]: 删除历史记录的结果
     */
    private void onHistoryDeleteResult(Dialog dialog, String response) {
        // On success the cached adapter is dropped and focus moves from the list to the history
        // button. Its onFocusChange then sees historyAdapter == null and calls requestHistoryList,
        // so the list reloads without the deleted records. The posted Tag event has no subscriber
        // in this class. A non-zero code leaves the dialog and list as they are.
        ResultModel root = new ResultModel(response);
        if (root.getCode() == 0) {
            //将列表置为空
            historyAdapter = null;
            //获取焦点到历史记录按钮
            historyButton.requestFocus();
            EventBus.getDefault().post(new Tag());
         if (dialog!=null)   dialog.dismiss();
        }
    }

    //删除收藏
    public final void deleteCollect(String contentID,Dialog dialog) {

        Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        params.put("guid", AppConfig.GUID);
        params.put("contentId", contentID);

        PostStringRequest deletePostStringRequest = new PostStringRequest("https://serv.media.example/cms/v35/user/collect/cancelCollection", params,
                response -> onCollectDeleteResult(dialog, response));

        App.VRequestQueue.add(deletePostStringRequest);
    }

    /**
     *************************************************************
     * [代码功能]: 删除收藏记录的结果
     */
    private void onCollectDeleteResult(Dialog dialog,String response) {
        // Same pattern as the history result: dropping the adapter and moving focus to the collect
        // button makes onFocusChange fetch the collection list again.
        ResultModel root = new ResultModel(response);
        if (root.getCode() == 0) {
            //将列表置为空
            collectAdapter = null;
            //获取焦点到收藏按钮
            collectButton.requestFocus();
            if (dialog!=null)   dialog.dismiss();
        }
    }


    //删除已购列表
    public final void deleteBuyed(String delID, Dialog dialog) {

        Map<String, String> params;
        params = new HashMap<>();
        String url;
        // A non-empty id goes to the single-delete endpoint as ids. An empty one, such as the one
        // from onDeleteAllConfirm, switches to the delete-all endpoint keyed by userId.
        if (!TextUtils.isEmpty(delID)) {
            url = "https://serv.media.example/cms/v35/user/dels";
            params.put("ids", delID);
        } else {
            url = "https://serv.media.example/cms/v35/user/delAll";
            params.put("userId", AppConfig.USER_ID);
        }

        PostStringRequest deletePostStringRequest = new PostStringRequest(url, params,
                response -> onBuyedDeleteResult(dialog, response));
        App.VRequestQueue.add(deletePostStringRequest);
    }

    /**
     *************************************************************
     * [代码功能]: 删除已购记录的结果
     */
    private void onBuyedDeleteResult(Dialog dialog, String response) {
        // Nulling buyedAdapter before moving focus makes onFocusChange take its refetch branch for
        // purchases.
        ResultModel root = new ResultModel(response);
        if (root.getCode() == 0) {
            buyedAdapter = null;
            buyedButton.requestFocus();
            if (dialog!=null)   dialog.dismiss();
        }
    }

    /**
     *************************************************************
     * [代码功能]: 初始化UI
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Created before any focus request below, because a focus change can start a list request
        // that shows this dialog.
        loadingDialog = DialogUtils.createLoadingDialog(this);
        View background_view = findViewById(R.id.main_bg_view);
        // An empty background URL falls back to the bundled drawable; otherwise DownloadImageTask
        // loads the image into the background view.
        if (TextUtils.isEmpty(AppConfig.MAIN_BG_URL)) {
            background_view.setBackgroundResource(R.drawable.app_back);
        } else {
            DownloadImageTask downloadImageTask = new DownloadImageTask(background_view);
            downloadImageTask.execute(AppConfig.MAIN_BG_URL);
        }

        historyButton = findViewById(R.id.record_bt_histroy);
        collectButton = findViewById(R.id.record_bt_collect);
        buyedButton = findViewById(R.id.record_bt_buyed);
        emptyView = findViewById(R.id.record_tv_empty);
        recordList = findViewById(R.id.record_rv);
        editView = findViewById(R.id.record_tv_edit);


        //布局管理
        layoutManager = new CustomGridLayoutManager(this);
        layoutManager.setOrientation(1);

        //按钮焦点监听
        historyButton.setOnFocusChangeListener(this);
        // All three buttons share this activity's onFocusChange, which loads the list for
        // whichever button gains focus.
        collectButton.setOnFocusChangeListener(this);
        buyedButton.setOnFocusChangeListener(this);



        // The from extra picks the tab that gets focus first, and that focus change starts the
        // first load. MainPage and history both open the history tab. Any other value focuses the
        // list instead, and no list has been loaded at that point.
        String from = getIntent().getStringExtra("from");
        Button targetButton;
        switch (from) {
            case "MainPage":
            case "history":
                targetButton = historyButton;
                break;

            case "collect":
                targetButton = collectButton;
                break;

            case "buyed":
                targetButton = buyedButton;
                break;
            default:
                recordList.requestFocus();
                return;
        }
        targetButton.requestFocus();
    }

    public void focusSelectedItem() {
        // With -1, or with an item that is not laid out, findViewByPosition returns null and
        // nothing is focused.
        if (recordList.getLayoutManager() != null) {
            View selectedItem = recordList.getLayoutManager().findViewByPosition(getSelectedPosition());
            if (selectedItem != null)
                selectedItem.requestFocus();
        }
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus on a tab hides the edit hint, highlights the button and shows that tab's
        // data. Losing focus on any tab shows the hint again.
        if (hasFocus) {
            editView.setVisibility(View.GONE);
            switch (v.getId()) {
                case R.id.record_bt_histroy:
                    historyButton.setBackgroundResource(R.drawable.record_bt_selector);
                    //如果是游客身份就不从服务器上请求数据 直接提示
                    if (AppConfig.USER_ID.isEmpty()) {
                        historyEmpty = true;
                         recordList.setVisibility(View.GONE);
                        emptyView.setText(R.string.like_film);
                        emptyView.setVisibility(View.VISIBLE);
                        break;
                    }
                    //如果历史列表为空 或者 列表的数据为空 就请求服务器 并重新加载
                    if (historyBean == null || historyBean.getRows() == null || historyBean.getRows().isEmpty() || historyAdapter == null) {
                        requestHistoryList();
                    } else {
                        // Restores the list if the previous tab left the empty text showing.
                        if (recordList.getVisibility() == View.GONE && emptyView.getVisibility() == View.VISIBLE) {
                            emptyView.setVisibility(View.GONE);
                            recordList.setVisibility(View.VISIBLE);
                        }
                        // Only the adapter is swapped; the layout manager and the focus listener
                        // set in refreshHistoryList stay as they were.
                        recordList.setAdapter(historyAdapter);
                    }
                    break;
                case R.id.record_bt_collect:
                    collectButton.setBackgroundResource(R.drawable.record_bt_selector);
                    if (AppConfig.USER_ID.isEmpty()) {
                        collectEmpty = true;
                         recordList.setVisibility(View.GONE);
                        emptyView.setText(R.string.collect_film);
                        emptyView.setVisibility(View.VISIBLE);
                        break;
                    }
                    //如果收藏列表为空 或者 列表的数据为空 就请求服务器 并重新加载
                    if (collectBean == null || collectBean.getContentList() == null || collectBean.getContentList().isEmpty() || collectAdapter == null) {
                        // Also reached after onCollectDeleteResult or a Toggle event nulls
                        // collectAdapter.
                        requestCollectList();
                    } else {
                        if (recordList.getVisibility() == View.GONE && emptyView.getVisibility() == View.VISIBLE) {
                            emptyView.setVisibility(View.GONE);
                            recordList.setVisibility(View.VISIBLE);
                        }
                        recordList.setAdapter(collectAdapter);
                    }
                    break;

                case R.id.record_bt_buyed:
                    buyedButton.setBackgroundResource(R.drawable.record_bt_selector);
                    if (AppConfig.USER_ID.isEmpty()) {
                        buyedEmpty = true;
                         recordList.setVisibility(View.GONE);
                        emptyView.setText(R.string.purchase_film);
                        emptyView.setVisibility(View.VISIBLE);
                        break;
                    }
                    //如果已购列表为空 或者 列表的数据为空 就请求服务器 并重新加载
                    if (buyedBean == null || buyedBean.getRows() == null || buyedBean.getRows().isEmpty() || buyedAdapter == null) {
                        // Also reached after a purchase delete or a Label or Slot event nulls
                        // buyedAdapter.
                        requestBuyedList();
                    } else {
                        if (recordList.getVisibility() == View.GONE && emptyView.getVisibility() == View.VISIBLE) {
                            emptyView.setVisibility(View.GONE);
                            recordList.setVisibility(View.VISIBLE);
                        }
                        recordList.setAdapter(buyedAdapter);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.record_bt_histroy:
                case R.id.record_bt_collect:
                case R.id.record_bt_buyed:
                    // The edit hint is shown whenever a tab button loses focus, for example when
                    // focus moves into the list.
                    editView.setVisibility(View.VISIBLE);
                    break;
                default:
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy; the onEventMainThread methods receive events only
        // between the two calls.
        EventBus.getDefault().register(this);
    }

    /**
     *************************************************************
     * [代码功能]: 易事通总线取消绑定
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field makes late response callbacks skip their dismiss through the null
        // check.
        if (loadingDialog != null) loadingDialog = null;
        EventBus.getDefault().unregister(this);

    }

    @Subscribe
    public void onEventMainThread(BaseDialog dlgEvent) {
        // Drops the history adapter, so the next focus on the history tab fetches again. If a
        // history item has focus, focus moves to the history button right away, which starts that
        // fetch.
        if (dlgEvent == null) return;

        //将列表置为空 刷新数据
        historyAdapter = null;
        if (historyIndex != -1) {
            historyButton.requestFocus();

        }

    }



    @Subscribe
    public void onEventMainThread(Label slotEvent) {
        // With a purchased item focused, the purchases adapter is dropped and focus moves to the
        // purchases button to reload. Otherwise only the history adapter is dropped, so history
        // reloads on its next focus.
        if (slotEvent == null) return;
        if (buyedIndex != -1) {
            //将列表置为空
            buyedAdapter = null;

            buyedButton.requestFocus();

        }else {
            //将列表置为空 刷新数据
            historyAdapter = null;
        }

    }

    @Subscribe
    public void onEventMainThread(Slot slotEvent) {
        // Handled exactly like the Label event above.
        if (slotEvent == null) return;
        if (buyedIndex != -1) {
            //将列表置为空
            buyedAdapter = null;

            buyedButton.requestFocus();

        }else {
            //将列表置为空 刷新数据
            historyAdapter = null;
        }

    }

    @Subscribe
    public void onEventMainThread(Toggle toggleEvent){

        if (toggleEvent == null) return;
        // With a collection item focused, the adapter is dropped and focus moves to the collect
        // button, which reloads it. If the collect button already has focus, requesting focus
        // would not fire onFocusChange, so the list is requested directly. In any other case the
        // adapter is dropped so the next focus reloads it.
        if (collectIndex != -1) {
            //将列表置为空
            collectAdapter = null;

            collectButton.requestFocus();

        }else {
            if (collectButton.hasFocus()) {
                requestCollectList();
            } else{
                collectAdapter = null;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back first leaves the list. If an item of any tab has focus, focus returns to that tab's
        // button, which gets the focused background. Only when no item is focused does super
        // handle back normally.
        Button focusButton = null;
        if (historyIndex != -1){
            historyButton.requestFocus();
            focusButton = historyButton;
        }else if (collectIndex != -1) {
            collectButton.requestFocus();
            focusButton = collectButton;
        }else if (buyedIndex != -1){
            buyedButton.requestFocus();
            focusButton = buyedButton;
        }else {
            super.onBackPressed();
            return;
        }
        focusButton.setBackgroundResource(R.drawable.record_bt_selector);
    }
}
