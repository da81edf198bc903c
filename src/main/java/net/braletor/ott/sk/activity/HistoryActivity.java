/*
 * Shows the viewer's watch history as up to three grids, grouped by the server into today,
 * yesterday and earlier, and lets the viewer replay or delete entries. initData posts a
 * history-list request. Its response refills the three lists, rebuilds each grid's adapter, sets
 * which sections are visible and focuses the first non-empty grid. Any failure falls back to the
 * empty-history view. Grid clicks come back through onGridItemClick into playMovie, which asks the
 * CDN endpoint for a success code before launching a player. The menu key opens the delete
 * dialogs, and a successful delete or a PlayerExitEvent calls initData again, so the lists only
 * change through a full reload.
 */
package net.braletor.ott.sk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.adapter.HistoryGridAdapter;
import net.braletor.ott.sk.app.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.event.PlayerExitEvent;
import net.braletor.ott.sk.interfaces.OnGridClickListener;
import net.braletor.ott.sk.model.HistoryInfoNew;
import net.braletor.ott.sk.model.HistoryInfoNew.HistoryBean;
import net.braletor.ott.sk.model.HistoryInfoNew.ProgramBean;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.players.MediaPlayerActivity;
import net.braletor.ott.sk.players.PlayerActivity;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.tools.ScreenUtil;
import net.braletor.ott.sk.tools.ShowUtils;
import net.braletor.ott.sk.tools.ToastUtils;
import net.braletor.ott.sk.view.ScrolledGridView;
import net.braletor.ott.sk.view.SmoothVerticalScrollView;

public class HistoryActivity extends BaseActivity implements OnGridClickListener {
    private static String TAG = HistoryActivity.class.getSimpleName();
    private RelativeLayout rl_today;
    private RelativeLayout rl_yesterday;
    private RelativeLayout rl_further;
    private View tv_no_history;
    private View iv_no_history;
    private LinearLayout tv_menu_delete;
    private ScrolledGridView gv_today;
    private ScrolledGridView gv_yesterday;
    private ScrolledGridView gv_further;
    private TextView tv_time_today;
    private TextView tv_time_yesterday;
    private TextView tv_time_further;
    /**
     * Backing lists shared with the grid adapters. They are cleared and refilled in place on each
     * successful load, and their sizes decide section visibility, initial focus and whether the
     * menu key opens the delete dialog.
     */
    private List<HistoryBean> todayList = new ArrayList<HistoryBean>();
    private List<HistoryBean> yesterdayList = new ArrayList<HistoryBean>();
    private List<HistoryBean> furtherList = new ArrayList<HistoryBean>();
    private HistoryGridAdapter mTodayHistoryAdapter;
    private HistoryGridAdapter mYesterdayHistoryAdapter;
    private HistoryGridAdapter mFurtherHistoryAdapter;
    private AlertDialog dlg_delete;
    private AlertDialog dlg_confirm;
    private Dialog showLoading;
    private SmoothVerticalScrollView sv_parent;
    /**
     * Neither paging value changes in this class, so every load asks for page 1 with up to 100
     * entries.
     */
    private int pageSize = 100;
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initView();
        initData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Registration lets onEventMainThread receive PlayerExitEvent while this screen exists. It
        // is undone in onDestroy.
        EventBus.getDefault().register(this);
        rl_today = (RelativeLayout) findViewById(R.id.rl_today);
        rl_yesterday = (RelativeLayout) findViewById(R.id.rl_yesterday);
        rl_further = (RelativeLayout) findViewById(R.id.rl_further);
        tv_no_history = findViewById(R.id.tv_no_history);
        iv_no_history = findViewById(R.id.iv_no_history);
        tv_menu_delete = (LinearLayout) findViewById(R.id.ll_delete_menu);
        gv_today = (ScrolledGridView) findViewById(R.id.gv_today);
        gv_today.setFocusable(false);
        gv_yesterday = (ScrolledGridView) findViewById(R.id.gv_yesterday);
        gv_yesterday.setFocusable(false);
        gv_further = (ScrolledGridView) findViewById(R.id.gv_further);
        gv_further.setFocusable(false);
        tv_time_today = (TextView) findViewById(R.id.tv_time_today);
        tv_time_yesterday = (TextView) findViewById(R.id.tv_time_yesterday);
        tv_time_further = (TextView) findViewById(R.id.tv_time_further);
        sv_parent = (SmoothVerticalScrollView) findViewById(R.id.sv_parent);
        sv_parent.setFadingEdge((int) getResources().getDimension(R.dimen.px80));
        // The loading dialog is created once here and shown again by every initData call,
        // including reloads after a delete or after the player exits.
        showLoading = ShowUtils.showLoading(this);
    }

    /**
     * 加载数据
     */
    private void initData() {
        // The loading dialog is dismissed when the response or an error is delivered below.
        showLoading.show();
        // The session identifiers from SysConfig go with every request in this class. Here they
        // are sent along with the fixed paging values.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.UUID);
        params.put("pageNumber", pageNumber + "");
        params.put("pageSize", pageSize + "");
        PostRequest postRequest = new PostRequest(HttpAddress.HISTORY_LIST,
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The null and isShowing checks make the dismissal harmless when the dialog is no
                // longer on screen.
                if (showLoading != null && showLoading.isShowing()) {
                    showLoading.dismiss();
                }
                ResultModel re = new ResultModel(response);
                // A code other than 0 is treated the same as an empty history; no server message
                // is shown.
                if (re.getCode() == 0) {
                    // The server groups map one-to-one onto the lists: today into todayList,
                    // yesterday into yesterdayList and earlier into furtherList.
                    HistoryInfoNew info = JSON.parseObject(re.getData(), HistoryInfoNew.class);
                    todayList.clear();
                    todayList.addAll(info.getToday());
                    yesterdayList.clear();
                    yesterdayList.addAll(info.getYesterday());
                    furtherList.clear();
                    furtherList.addAll(info.getEarlier());
                    // The empty view is chosen only when all three groups are empty. Otherwise
                    // each section shows or hides itself according to its own list size.
                    if (todayList.size() <= 0 &&
                            yesterdayList.size() <= 0
                            &&
                            furtherList.size() <= 0) {
                        showNoHistory();
                    } else {
                        initToday();
                        initYesterday();
                        initFurther();
                        // Runs after the three init calls, so the grid chosen for focus already
                        // has its new adapter.
                        selectFirstItem();
                    }
                } else {
                    showNoHistory();
                }
            }
        }) {
            @Override
            public void deliverError(VolleyError error) {
                // super.deliverError runs first so the request's own error handling still happens.
                // Then the dialog closes and the empty view is shown for any Volley error.
                super.deliverError(error);
                if (showLoading != null && showLoading.isShowing()) {
                    showLoading.dismiss();
                }
                showNoHistory();
            }
        };
        // The request runs asynchronously on the shared Volley queue. Volley delivers the listener
        // and deliverError callbacks on the main thread, which is why they can touch views
        // directly.
        App.VRequestQueue.add(postRequest);
    }

    /**
     * 初始化今天的历史
     */
    private void initToday() {
        // Each section gets a fresh adapter over the same list object, so the grid shows the
        // refilled contents. When the list is empty, only the section container is hidden.
        if (todayList.size() > 0) {
            rl_today.setVisibility(View.VISIBLE);
            tv_time_today.setVisibility(View.VISIBLE);
            mTodayHistoryAdapter = new HistoryGridAdapter(this, todayList, this);
            gv_today.setAdapter(mTodayHistoryAdapter);
        } else {
            rl_today.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化昨天的历史
     */
    private void initYesterday() {
        if (yesterdayList.size() > 0) {
            rl_yesterday.setVisibility(View.VISIBLE);
            tv_time_yesterday.setVisibility(View.VISIBLE);
            mYesterdayHistoryAdapter = new HistoryGridAdapter(this, yesterdayList, this);
            gv_yesterday.setAdapter(mYesterdayHistoryAdapter);
        } else {
            rl_yesterday.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化更早的历史
     */
    private void initFurther() {
        if (furtherList.size() > 0) {
            tv_time_further.setVisibility(View.VISIBLE);
            rl_further.setVisibility(View.VISIBLE);
            mFurtherHistoryAdapter = new HistoryGridAdapter(this, furtherList, this);
            gv_further.setAdapter(mFurtherHistoryAdapter);
        } else {
            rl_further.setVisibility(View.GONE);
        }
    }

    /**
     * 让第一个有数据的历史列表获得焦点
     */
    private void selectFirstItem() {
        // Focus is requested after a 50 ms delay, on a Handler bound to the calling thread's
        // looper, which is the main thread here. The first non-empty section wins, in the order
        // today, yesterday, earlier.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (todayList.size() > 0) {
                    gv_today.requestFocus();
                } else if (yesterdayList.size() > 0) {
                    gv_yesterday.requestFocus();
                } else if (furtherList.size() > 0) {
                    gv_further.requestFocus();
                }
            }
        }, 50);
    }

    /**
     * 寻找当前焦点所在子条目的数据
     */
    private HistoryBean findFocusedItemData() {
        // Grids are checked in display order. A grid counts only if it holds the focused child and
        // its adapter reports a position other than -1; null is returned when no grid qualifies.
        if (gv_today.getFocusedChild() != null) {
            int pos = mTodayHistoryAdapter.getFocusPosition();
            if (pos != -1) {
                return (HistoryBean) mTodayHistoryAdapter.getDataList().get(pos);
            }
        }
        if (gv_yesterday.getFocusedChild() != null) {
            int pos = mYesterdayHistoryAdapter.getFocusPosition();
            if (pos != -1) {
                return (HistoryBean) mYesterdayHistoryAdapter.getDataList().get(pos);
            }
        }
        if (gv_further.getFocusedChild() != null) {
            int pos = mFurtherHistoryAdapter.getFocusPosition();
            if (pos != -1) {
                return (HistoryBean) mFurtherHistoryAdapter.getDataList().get(pos);
            }
        }
        return null;
    }

    /**
     * 播放历史影片
     */
    private void playMovie(final HistoryBean data) {
        // current indexes into the entry's program list and selects the program whose code is sent
        // as programCode.
        int current = data.getCurrent();
        // The check short-circuits. An offline time of "0" shows the offline toast without reading
        // the program list; otherwise a check status of 2 on the current program shows the same
        // toast.
        if (data.getOfflineTime().equals("0") || data.getProgram().get(current).getCheckStatus() == 2) {
            ToastUtils.showShortToast("该节目已下线");
        } else {
            List<ProgramBean> programs = data.getProgram();
            Map<String, String> params = new HashMap<>();
            params.put("userId", SysConfig.USER_ID);
            params.put("guid", SysConfig.UUID);
            params.put("contentId", data.getContentId());
            params.put("programCode", programs.get(current).getProgramCode() + "");
            // The resolution list is sent as a single comma-separated string value.
            params.put("resolution", "H265_8M_4K,8M");
            // The CDN reply is used only for its result code. The player receives just the content
            // id, through the intent_content_id extra.
            PostRequest postRequest = new PostRequest(HttpAddress.APP_CDN, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "onResponse: " + response);
                    ResultModel re = new ResultModel(response);
                    if (re.getCode() == 0) {
                        // PLAYER_EXO defaults to true, so PlayerActivity opens unless the setting
                        // was stored as false, in which case MediaPlayerActivity opens.
                        if (App.spUtils.getBoolean("PLAYER_EXO", true)) {
                            Intent intent = new Intent(HistoryActivity.this, PlayerActivity.class);
                            intent.putExtra("intent_content_id", data.getContentId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(HistoryActivity.this, MediaPlayerActivity.class);
                            intent.putExtra("intent_content_id", data.getContentId());
                            startActivity(intent);
                        }
                    } else {
                        // A failure code with an empty user id opens LoginActivity; with any other
                        // id, the expired-purchase toast is shown instead.
                        if (SysConfig.USER_ID.equals("")) {
                            Intent intent = new Intent(HistoryActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtils.showShortToast("该视频的观看有限期已过，请重新购买");
                        }
                    }
                }
            });
            App.VRequestQueue.add(postRequest);
        }
    }

    /**
     * 删除历史
     *
     */
    private void deleteHistory(String id) {
        // Both delete paths come through here. A single delete passes the focused entry's content
        // id, and the confirm button passes an empty string.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.UUID);
        params.put("contentId", id);
        PostRequest postRequest = new PostRequest(HttpAddress.CANCEL_HISTORY,
                params, new Response.Listener<String>() {
            // Only a code of 0 triggers a full reload through initData. Any other reply leaves the
            // displayed lists unchanged.
            @Override
            public void onResponse(String response) {
                ResultModel re = new ResultModel(response);
                if (re.getCode() == 0) {
                    initData();
                }
            }
        });
        App.VRequestQueue.add(postRequest);
        // Both dialogs are dismissed as soon as the request is queued, without waiting for the
        // reply. The null checks cover a dialog that was never created.
        if (dlg_delete != null)
            dlg_delete.dismiss();
        if (dlg_confirm != null)
            dlg_confirm.dismiss();
    }

    /**
     * 显示删除弹出框
     */
    private void showDeleteDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_delete, null);
        LinearLayout ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
        Button btn_delete_single = (Button) view.findViewById(R.id.btn_delete_single);
        btn_delete_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is found from the current grid focus, not from a stored selection. If
                // no grid qualifies, the click does nothing and the dialog stays open.
                HistoryBean itemData = findFocusedItemData();
                if (itemData != null)
                    deleteHistory(itemData.getContentId());
            }
        });
        Button btn_delete_all = (Button) view.findViewById(R.id.btn_delete_all);
        btn_delete_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first dialog closes before the confirmation dialog opens, so only one is on
                // screen at a time.
                dlg_delete.dismiss();
                showConfirmDialog();
            }
        });
        // show() comes before setContentView because an AlertDialog installs its own content when
        // first shown, which would replace a view set earlier. The layout params size the custom
        // view to the full screen width and height.
        dlg_delete = new AlertDialog.Builder(mContext, R.style.Theme_Transparent).create();
        dlg_delete.show();
        dlg_delete.setContentView(ll_root, new LinearLayout.LayoutParams(
                ScreenUtil.getInstance(mContext).getScreenWidth(),
                ScreenUtil.getInstance(mContext).getScreenHeight()));
    }

    /**
     * 显示确定删除弹出框
     */
    private void showConfirmDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_comfirm, null);
        LinearLayout ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
        Button btn_confirm = (Button) view.findViewById(R.id.btn_comfirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteHistory("");
            }
        });
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg_confirm.dismiss();
            }
        });
        // Built the same way as dlg_delete: a full-screen custom view set after show().
        dlg_confirm = new AlertDialog.Builder(mContext, R.style.Theme_Transparent).create();
        dlg_confirm.show();
        dlg_confirm.setContentView(ll_root, new LinearLayout.LayoutParams(
                ScreenUtil.getInstance(mContext).getScreenWidth(),
                ScreenUtil.getInstance(mContext).getScreenHeight()));
    }

    /**
     * Hides all three sections and the delete-menu hint, and shows the empty-state text and image.
     */
    private void showNoHistory() {
        rl_yesterday.setVisibility(View.GONE);
        rl_further.setVisibility(View.GONE);
        rl_today.setVisibility(View.GONE);
        tv_no_history.setVisibility(View.VISIBLE);
        iv_no_history.setVisibility(View.VISIBLE);
        tv_menu_delete.setVisibility(View.GONE);
    }

    @Override
    public void onGridItemClick(Object data) {
        // The cast assumes each grid adapter passes a HistoryBean as the click data.
        HistoryBean history = (HistoryBean) data;
        playMovie(history);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // The menu key is consumed only when some history exists. Otherwise it falls
                // through to the default key handling, like every other key.
                if (todayList.size() > 0
                        ||
                        yesterdayList.size() > 0
                        ||
                        furtherList.size() > 0) {
                    showDeleteDialog();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 刷新历史数据
     */
    public void onEventMainThread(PlayerExitEvent event) {
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in initView and stops events from reaching a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
