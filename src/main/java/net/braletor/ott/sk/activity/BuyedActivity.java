/*
 * Lists the logged-in user's purchase records in a grid, lets the menu key delete the focused
 * record or every expired one, and opens a detail screen for a clicked record. onCreate runs
 * initView and then initData. initData either shows the not-logged-in panel or shows the loading
 * dialog and calls getBuyedInfo. getBuyedInfo's GET reply goes to initBuyed, which fills
 * mBuyedList, or to showNoBuyed. Both delete requests call initData again on success, so the list
 * is reloaded from the server. Scrolling near the end of the grid enlarges pageSize and fetches
 * again. mBuyedList is the list shared with BuyedGridAdapter, and findFocusedItemData and the
 * expiry check read it.
 */
package net.braletor.ott.sk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.adapter.BuyedGridAdapter;
import net.braletor.ott.sk.app.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.interfaces.OnGridClickListener;
import net.braletor.ott.sk.model.BuyedBean;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.request.GetRequest;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.tools.CommonTimeUtils;
import net.braletor.ott.sk.tools.ScreenUtil;
import net.braletor.ott.sk.tools.ShowUtils;
import net.braletor.ott.sk.tools.ToastUtils;

public class BuyedActivity extends BaseActivity implements OnGridClickListener {

    private static final String TAG = "BuyedActivity";
    private GridView gv_buyed;
    private RelativeLayout rl_no_buyed;
    /**
     * Once handed to the adapter, this instance is refilled in place by initBuyed so the adapter
     * keeps seeing the current rows.
     */
    private List<BuyedBean.RowsBean> mBuyedList = new ArrayList<>();
    private Dialog showLoading;
    private LinearLayout ll_delete_menu;
    private BuyedGridAdapter buyedAdapter;
    /**
     * Rows per request. dispatchKeyEvent grows it by 100 to load more. pageNumber is never changed
     * here, so further rows come from a larger page rather than the next page.
     */
    private int pageSize = 1000;
    private int pageNumber = 1;
    /**
     * Taken from the reply's getTotalNum and compared with pageNumber before loading more.
     */
    private int totalNumber;
    private RelativeLayout rl_no_login;
    private AlertDialog dlg_delete;
    private AlertDialog dlg_comfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyed);
        initView();
        initData();
    }

    private void initView() {
        rl_no_buyed = (RelativeLayout) findViewById(R.id.rl_no_buyed);
        rl_no_login = (RelativeLayout) findViewById(R.id.rl_no_login);
        gv_buyed = (GridView) findViewById(R.id.gv_buyed);
        ll_delete_menu = (LinearLayout) findViewById(R.id.ll_delete_menu);
        // Built once and reused by every reload, including reloads after a deletion.
        showLoading = ShowUtils.showLoading(this);
    }

    private void initData() {
        // An empty USER_ID means no user is logged in. No request is made, and the delete menu is
        // hidden.
        if (SysConfig.USER_ID.isEmpty()) {
            rl_no_login.setVisibility(View.VISIBLE);
            ll_delete_menu.setVisibility(View.GONE);
        } else {
            // The loading dialog is closed when the request gets a response or fails.
            showLoading.show();
            getBuyedInfo();
        }
    }

    private void getBuyedInfo() {
        // With the defaults and user id "u1", the query becomes
        // ?userId=u1&pageNumber=1&pageSize=1000.
        String url = HttpAddress.SINGLE_RECORD + "?userId=" + SysConfig.USER_ID + "&pageNumber=" + pageNumber + "&pageSize=" + pageSize;
        GetRequest getRequest = new GetRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed here on success and in deliverError on failure, so the loading dialog
                // never outlives the request.
                if (showLoading != null && showLoading.isShowing()) {
                    showLoading.dismiss();
                }
                Log.d(TAG, response + HttpAddress.SINGLE_RECORD);
                ResultModel re = new ResultModel(response);
                if (re.getCode() == 0) {
                    initBuyed(re);
                } else {
                    // A reply code other than 0 is treated the same as an empty list.
                    showNoBuyed();
                }
            }
        }) {
            @Override
            public void deliverError(VolleyError error) {
                if (showLoading != null && showLoading.isShowing()) {
                    showLoading.dismiss();
                }
                // Calling super keeps the request's normal error delivery after the dialog has
                // been closed.
                super.deliverError(error);
            }
        };
        App.VRequestQueue.add(getRequest);
    }

    private void initBuyed(ResultModel re) {
        gv_buyed.requestFocus();
        BuyedBean parseObject = JSON.parseObject(re.getData(), BuyedBean.class);
        // If rows are already shown, clearing and adding keeps the same list object that the
        // adapter holds. On a first load, the parsed list is adopted directly.
        if (mBuyedList != null && mBuyedList.size() > 0) {
            mBuyedList.clear();
            mBuyedList.addAll(parseObject.getRows());
        } else
            mBuyedList = parseObject.getRows();
        totalNumber = parseObject.getTotalNum();
        // An empty or missing rows list switches the screen to the no-purchases panel.
        if (mBuyedList != null && mBuyedList.size() > 0) {
            // The adapter is created on the first non-empty load. Later loads only notify it of
            // changed data.
            if (buyedAdapter == null) {
                buyedAdapter = new BuyedGridAdapter(mBuyedList, this, this);
                gv_buyed.setAdapter(buyedAdapter);
            } else {
                buyedAdapter.notifyDataSetChanged();
            }
        } else
            showNoBuyed();
    }

    private void showNoBuyed() {
        // Hides the grid and the delete menu together so the menu key has nothing left to act on.
        gv_buyed.setVisibility(View.GONE);
        ll_delete_menu.setVisibility(View.GONE);
        rl_no_buyed.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the row at the adapter's focus position. It returns null when no grid child has
     * focus or the position is -1.
     */
    private BuyedBean.RowsBean findFocusedItemData() {
        if (gv_buyed.getFocusedChild() != null) {
            int pos = buyedAdapter.getFocusPosition();
            if (pos != -1)
                return (BuyedBean.RowsBean) buyedAdapter.getDataList().get(pos);
        }
        return null;
    }

    /**
     * 删除所选
     */
    private void deleteSingle() {
        Map<String, String> params = new HashMap<>();
        BuyedBean.RowsBean data = findFocusedItemData();
        // With no focused row, the POST is sent without an "ids" parameter.
        if (data != null)
            params.put("ids", data.getDelId());
        PostRequest postRequest = new PostRequest(HttpAddress.DELETE_RECORD, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultModel re = new ResultModel(response);
                // On success initData reloads the list and shows the loading dialog again.
                if (re.getCode() == 0)
                    initData();
            }
        });
        App.VRequestQueue.add(postRequest);
        // The dialog closes as soon as the request is queued, without waiting for the reply.
        dlg_delete.dismiss();
    }

    /**
     * 删除所有过期购买记录
     */
    private void deleteAll() {
        Map<String, String> params = new HashMap<>();
        // Only the user id is sent, so the server picks which records count as expired.
        params.put("userId", SysConfig.USER_ID);
        PostRequest postRequest = new PostRequest(HttpAddress.DELETE_ALL_RECORD, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultModel re = new ResultModel(response);
                if (re.getCode() == 0)
                    initData();
            }
        });
        App.VRequestQueue.add(postRequest);
        dlg_comfirm.dismiss();
    }

    /**
     * 弹出删除对话框
     */
    private void showDeleteDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_delete, null);
        LinearLayout ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
        //删除单个按钮
        Button btn_delete_single = (Button) view.findViewById(R.id.btn_delete_single);
        btn_delete_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSingle();
            }
        });
        //删除所有按钮
        Button btn_delete_all = (Button) view.findViewById(R.id.btn_delete_all);
        btn_delete_all.setText("清空已过期");
        btn_delete_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm dialog is offered only if at least one row is expired. The scan
                // stops at the first row for which compare_date(current time, end time) returns
                // true.
                boolean hasExpire = false;
                //判断是否有已过期的购买记录
                for (BuyedBean.RowsBean data : mBuyedList) {
                    if (CommonTimeUtils.compare_date(CommonTimeUtils.getCurrentTime(), data.getEndTime())) {
                        hasExpire = true;
                        break;
                    }
                }
                // The delete dialog is closed before either the confirm dialog or the toast
                // appears.
                dlg_delete.dismiss();
                if (hasExpire)
                    showComfirmDialog();
                else
                    ToastUtils.showShortToast("当前无已过期内容");
            }
        });
        // Content is set after show(), sized to the full screen width and height from ScreenUtil,
        // so the inflated ll_root fills the dialog.
        dlg_delete = new AlertDialog.Builder(mContext, R.style.Theme_Transparent).create();
        dlg_delete.show();
        dlg_delete.setContentView(ll_root, new LinearLayout.LayoutParams(ScreenUtil.getInstance(mContext).getScreenWidth(), ScreenUtil.getInstance(mContext).getScreenHeight()));
    }

    /**
     * 展现确定或取消dialog
     */
    private void showComfirmDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_comfirm, null);
        TextView tv_delete_all_tip = (TextView) view.findViewById(R.id.tv_delete_all_tip);
        tv_delete_all_tip.setText("确定清空已过期影片吗？");
        LinearLayout ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
        //全部删除确定按钮
        Button btn_comfirm = (Button) view.findViewById(R.id.btn_comfirm);
        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAll();
            }
        });
        //全部删除取消按钮
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog. No request is sent.
                dlg_comfirm.dismiss();
            }
        });
        // Built the same way as dlg_delete, with the same full-screen content size.
        dlg_comfirm = new AlertDialog.Builder(mContext, R.style.Theme_Transparent).create();
        dlg_comfirm.show();
        dlg_comfirm.setContentView(ll_root, new LinearLayout.LayoutParams(ScreenUtil.getInstance(mContext).getScreenWidth(), ScreenUtil.getInstance(mContext).getScreenHeight()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // The menu key opens the delete dialog only when there are rows. Returning super's
                // result keeps the default key handling.
                if (mBuyedList != null && mBuyedList.size() > 0) {
                    showDeleteDialog();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the press, not the release, of D-pad down can trigger loading more rows.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            // All three checks must hold. For example, 1000 rows ≥ 1×1000, the selected position
            // is 996 so 1000−996=4 ≤ 5, and totalNumber > 1. Then pageSize becomes 1100 and the
            // list is refetched. If the server then returns 1050 rows, 1050 < 1100 stops further
            // loads.
            if (mBuyedList.size() >= (pageNumber * pageSize) && ((mBuyedList.size()) - gv_buyed.getSelectedItemPosition()) <= 5 && pageNumber < totalNumber) {
                pageSize += 100;
                getBuyedInfo();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 跳转详情
     */
    @Override
    public void onGridItemClick(Object item) {
        BuyedBean.RowsBean data = (BuyedBean.RowsBean) item;
        // An isOutline value of 0 means the record is offline. A toast is shown and no screen
        // opens.
        if (data.getIsOutline() == 0)
            ToastUtils.showShortToastSafe("该视频已下线");
        else {
            String type = data.getProgramType();
            // Movies go to MovieDetailActivity. TV series and variety shows go to
            // TelevisionDetailActivity. Concerts go to MovieDetailActivity with the extra
            // "fromSubject". Live items go to LiveDetailActivity. Any other type is routed by its
            // episode count.
            switch (type) {
                case "电影":
                    Intent intent = new Intent(this, MovieDetailActivity.class);
                    intent.putExtra("contentId", data.getContentId());
                    startActivity(intent);
                    break;
                case "电视剧":
                case "综艺":
                    intent = new Intent(this, TelevisionDetailActivity.class);
                    intent.putExtra("contentId", data.getContentId());
                    startActivity(intent);
                    break;

                case "演唱会":
                    intent = new Intent(mContext, MovieDetailActivity.class);
                    intent.putExtra("contentId", data.getContentId());
                    intent.putExtra("fromSubject", "fromSubject");
                    startActivity(intent);
                    break;
                case "直播":
                    intent = new Intent(mContext, LiveDetailActivity.class);
                    intent.putExtra("contentId", data.getContentId());
                    startActivity(intent);
                    break;
                default:
                    if (data.getVolumnCount().equals("1")) {//剧集数量为1，按电影跳转
                        intent = new Intent(mContext, MovieDetailActivity.class);
                        intent.putExtra("contentId", data.getContentId());
                        startActivity(intent);
                    } else {
                        intent = new Intent(mContext, TelevisionDetailActivity.class);
                        intent.putExtra("contentId", data.getContentId());
                        startActivity(intent);
                    }
                    break;
            }
        }
    }
}
