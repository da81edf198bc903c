/*
 * Runs a TV-style user centre screen: an account header with login, consume-record and
 * activation-code buttons, and three horizontal lists of play history, favourites and purchases,
 * each loaded through Volley requests added to App.VRequestQueue. After the activity is created it
 * shows a loading dialog, registers with EventBus, fills the header and then starts the three list
 * requests; each response either renders an adapter or hides its section, and isShowTotal chooses
 * between the list panel and the "nothing here" panel. An empty SysConfig.USER_ID is the shared
 * logged-out flag that nearly every method checks. The host activity drives edit mode through
 * childDispatch (Menu key) and doClickBack, and EventBus events posted by other screens re-run the
 * matching loads.
 */
package net.braletor.ott.sk.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.ExpenseActivity;
import net.braletor.ott.sk.activity.LoginActivity;
import net.braletor.ott.sk.activity.MovieDetailsActivity;
import net.braletor.ott.sk.activity.UserCenterActivity;
import net.braletor.ott.sk.adapter.BuyedAdapter;
import net.braletor.ott.sk.adapter.CollectAdapter;
import net.braletor.ott.sk.adapter.HistoryAdapter;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.event.CollectEvent;
import net.braletor.ott.sk.event.LoginMessageEvent;
import net.braletor.ott.sk.event.PaySingleSuccessEvent;
import net.braletor.ott.sk.event.PayVipSuccessEvent;
import net.braletor.ott.sk.event.PlayRecordEvent;
import net.braletor.ott.sk.event.UserIsVip;
import net.braletor.ott.sk.model.AccountCenterInfo;
import net.braletor.ott.sk.model.BuyedBean;
import net.braletor.ott.sk.model.CollectBean;
import net.braletor.ott.sk.model.DetailInfo;
import net.braletor.ott.sk.model.HistoryBean;
import net.braletor.ott.sk.model.PlayerContentInfo;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.request.GetRequest;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.activity.SKPlayerActivity;
import net.braletor.ott.sk.utils.CodeTool;
import net.braletor.ott.sk.utils.LogUtils;
import app.util.QrBitmapUtils;
import net.braletor.ott.sk.utils.ShowUtils;
import net.braletor.ott.sk.utils.StringUtils;
import net.braletor.ott.sk.utils.ToastUtils;
import net.braletor.ott.sk.utils.UtilsTools;
import net.braletor.ott.sk.view.FocusLinearLayoutManager;
import net.braletor.ott.sk.view.FullScreenDialog;
import app.widget.SpaceItemDecoration;

/**
 * Acts as the click and focus listener for the three header buttons: clicks go through onClick and
 * focus gains scroll the page back to the top.
 */
public class UserCenterFragment extends Fragment implements View.OnClickListener,View.OnFocusChangeListener {
    private  static final String TAG = "UserCenterFragment";
    private  View view;
    private  RecyclerView rv_usercenter_history;
    private  RecyclerView rv_usercenter_collect;
    private  RecyclerView  rv_usercenter_buyed;
    private  ScrollView sl_usercenter;
    private  LinearLayout ll_usercenter_function;
    private  LinearLayout ll_usercenter_user;
    private  RelativeLayout rl_usercenter_history;
    private  RelativeLayout rl_usercenter_buyed;
    private  RelativeLayout rl_usercenter_collect;
    private  TextView tv_usercenter_menu_to_edit;
    private  ImageView tv_user_photo;
    private  TextView tv_user_phone;
    private Button btlogin;
    private Button cardPay;//消费记录
    private Button payHistory;
    private LinearLayout ll_usercenter_total;
    private LinearLayout ll_usercenter_nothing;
    private TextView textView_nothing_login;
    private LayoutInflater inflater;
    /**
     * Passed as the "codeBitmap" extra each time LoginActivity is launched from this screen.
     */
    private Bitmap codeBitmap = null;
    /**
     * True is normal browsing and false is edit mode. childDispatch sets it to false on Menu and
     * doClickBack sets it back to true. The value is passed to every adapter constructor and
     * switch call, and refreshUi checks it to decide whether an emptied section restarts the
     * activity.
     */
    private  boolean isStandardMode=true;
    /**
     * With page 1 of 1000 rows, each list is fetched in one request; neither value changes
     * anywhere in this class.
     */
    private int pageSize = 1000;
    private int pageNumber = 1;
    private Context context;
    /**
     * Last parsed response for each section. The adapters are built from these same objects, so
     * adapter positions index straight into getRows() or getContentList().
     */
    private HistoryBean historyList;
    private BuyedBean buyedList;
    private CollectBean collectList;
    private HistoryAdapter historyAdapter;
    private CollectAdapter collectAdapter;
    private BuyedAdapter buyedAdapter;
    /**
     * Episode index the player opens at, taken from the focused history row's current value.
     */
    private int mIndex = 0;
    /**
     * Shared by the history paths: the delete click and getDataFromDetail set it, and
     * setPlayerContentInfo reads it into every PlayerContentInfo.
     */
    private String contentId;
    private ArrayList<PlayerContentInfo> mDataList;
    private DetailInfo detailInfo;
    private Dialog loadingDialog;
    /**
     * Tags that deleteDialog compares with equals to pick the delete request for a section.
     */
    private final String DELETE_HISTORY = "DELETE_HISTORY";
    private final String DELETE_COLLECT = "DELETE_COLLECT";
    private final String DELETE_BUYED = "DELETE_BUYED";
    /**
     * -1 means no item in that list has had focus yet. The adapter focus callbacks update these
     * values, and the matching set*FocusedPosition method refocuses from them.
     */
    private int historyFocusedPosition = -1;
    private int collectFocusedPosition = -1;
    private int buyedFocusedPosition = -1;
    //用户信息
    private AccountCenterInfo centerInfo;
    /**
     * Activation dialog and its views, set by showWindowForPay and read later by its listeners and
     * by initPayActive's callback.
     */
    private Dialog pay_window;
    private EditText editText;
    private LinearLayout linearLayout;
    LinearLayout vipType;
    TextView tvGoldType;//黄金
    TextView tvGoldEnd;//黄金
    LinearLayout llVipSuper;
    TextView tvWgoldType;//白金
    TextView tvWgoldEnd;//白金
    /**
     * Parts of a level string split on "_": index 0 is the level name and index 1, when present,
     * is the end text.
     */
    private String []normalGoldData;
    private String []whiteGoldData;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field, although the view is already inflated here.
        this.inflater=inflater;
        // Inflating with a null parent drops the layout params of the XML root; the fragment
        // manager attaches the view later.
        view=inflater.inflate(R.layout.fragment_user_center,null);
        // Must run after inflation because every lookup reads from view.
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before initData because the adapters built in the render methods receive this
        // context.
        context=getActivity();
        // Shown before any request starts. The list callbacks dismiss it, and initAll dismisses it
        // itself in the logged-out case because no request runs there.
        loadingDialog = ShowUtils.showLoading(getActivity());
        loadingDialog.show();
        // Registers the onEventMainThread handlers; onDetach unregisters them.
        EventBus.getDefault().register(this);
        initData();
    }

    /**
     * Looks up every view once and makes this fragment the click and focus listener for the three
     * header buttons.
     */
    private void initView(){
        rv_usercenter_history = (RecyclerView) view.findViewById(R.id.rv_usercenter_history);
        rv_usercenter_collect= (RecyclerView) view.findViewById(R.id.rv_usercenter_collect);
        rv_usercenter_buyed= (RecyclerView) view.findViewById(R.id.rv_usercenter_buyed);
        sl_usercenter= (ScrollView) view.findViewById(R.id.sl_usercenter);
        ll_usercenter_function= (LinearLayout) view.findViewById(R.id.ll_usercenter_function);
        ll_usercenter_user= (LinearLayout) view.findViewById(R.id.ll_usercenter_user);
        rl_usercenter_history= (RelativeLayout) view.findViewById(R.id.rl_usercenter_history);
        rl_usercenter_buyed= (RelativeLayout) view.findViewById(R.id.rl_usercenter_buyed);
        rl_usercenter_collect= (RelativeLayout) view.findViewById(R.id.rl_usercenter_collect);
        tv_usercenter_menu_to_edit= (TextView) view.findViewById(R.id.tv_usercenter_menu_to_edit);
        tv_user_photo = (ImageView) view.findViewById(R.id.iv_usercenter_photo);
        tv_user_phone = (TextView) view.findViewById(R.id.tv_usercenter_phone);
        btlogin = (Button) view.findViewById(R.id.btn_usercenter_login);
        cardPay = (Button) view.findViewById(R.id.btn_usercenter_expence_record);
        payHistory = (Button) view.findViewById(R.id.btn_usercenter_exchange_card);
        ll_usercenter_total= (LinearLayout) view.findViewById(R.id.ll_usercenter_total);
        ll_usercenter_nothing= (LinearLayout)view.findViewById(R.id.ll_usercenter_nothing);
        textView_nothing_login= (TextView) view.findViewById(R.id.tv_login_nothing);
        vipType = (LinearLayout)view.findViewById(R.id.vip_type);
        tvGoldType=(TextView)view.findViewById(R.id.tv_gold_type);
        tvGoldEnd=(TextView)view.findViewById(R.id.tv_gold_end);
        llVipSuper=(LinearLayout)view.findViewById(R.id.ll_vip_super);
        tvWgoldType=(TextView)view.findViewById(R.id.tv_wgold_type);
        tvWgoldEnd=(TextView)view.findViewById(R.id.tv_wgold_end);
        cardPay.setOnClickListener(this);
        payHistory.setOnClickListener(this);
        btlogin.setOnClickListener(this);
        cardPay.setOnFocusChangeListener(this);
        btlogin.setOnFocusChangeListener(this);
        payHistory.setOnFocusChangeListener(this);
    }

    private void initData() {
        // The header runs first, so initLoginData and initAll read the same USER_ID state.
        initLoginData();
        initAll();
    }

    private void initAll() {
        // Logged out: the three list requests are skipped, so the loading dialog is dismissed here
        // or it would stay open.
        if(SysConfig.USER_ID.isEmpty()){
            ll_usercenter_nothing.setVisibility(View.VISIBLE);
            textView_nothing_login.setText("小主还未登录呢，登录后才可以查看相关记录哦~");
            ll_usercenter_total.setVisibility(View.GONE);
            if (loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        } else {
            ll_usercenter_nothing.setVisibility(View.GONE);
            // The three requests run in parallel and can answer in any order. Each callback then
            // renders its section or hides it through refreshUi.
            initHistoryView();
            initCollectView();
            initBuyedView();
            // Runs before any response arrives, so it sees the visibilities the sections already
            // had (from XML or an earlier load). Each callback re-evaluates them later.
            isShowTotal();
        }
    }

    /**
     * Shows the list panel when at least one of history, favourites or purchases is visible.
     * Otherwise it shows the "no records" text and hides the Menu edit hint.
     */
    private void isShowTotal() {
        if ((rl_usercenter_history.getVisibility() == View.VISIBLE)||
                (rl_usercenter_collect.getVisibility() == View.VISIBLE)||
                (rl_usercenter_buyed.getVisibility() == View.VISIBLE)){
            ll_usercenter_nothing.setVisibility(View.GONE);
            ll_usercenter_total.setVisibility(View.VISIBLE);
        }else {
            ll_usercenter_total.setVisibility(View.GONE);
            textView_nothing_login.setText("还没有记录哦，快去看看吧~");
            ll_usercenter_nothing.setVisibility(View.VISIBLE);
            tv_usercenter_menu_to_edit.setVisibility(View.GONE);
        }
    }

    //初始化登录相关
    private void initLoginData() {

        if (SysConfig.USER_ID.isEmpty()) {

            tv_user_phone.setText("未登录");
            llVipSuper.setVisibility(View.GONE);
            vipType.setVisibility(View.GONE);
            // Focus is only moved when the fragment is showing, so a hidden fragment does not take
            // D-pad focus.
            if (isVisible()){
                btlogin.requestFocus();
            }
        } else {
            initAccountData();
            llVipSuper.setVisibility(View.VISIBLE);
            vipType.setVisibility(View.VISIBLE);
            if (isVisible()){
                // The first header button gets focus after login, and the login button gets it
                // after logout.
                cardPay.requestFocus();
            }
        }

    }

    /**
     * Loads the purchase list with a GET query string. Live rows are removed before the empty
     * check, so a response made only of live rows is handled like an empty one.
     */
    private void initBuyedView() {
        String url = HttpAddress.SINGLE_RECORD + "?userId=" + SysConfig.USER_ID
                + "&pageNumber=" + pageNumber
                + "&pageSize=" + pageSize;

        GetRequest getRequest = new GetRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "buyed+onResponse: " + response);
                ResultModel re = new ResultModel(response);
                // A non-zero code changes nothing in the section and leaves the dialog state as it
                // is.
                if (re.getCode() == 0) {
                    buyedList = JSON.parseObject(re.getData(), BuyedBean.class);
                    //去掉直播
                    if(buyedList != null && buyedList.getRows().size() >0){
                        // Removal goes through the iterator; calling list.remove inside this loop
                        // would throw ConcurrentModificationException. Example: three rows, one
                        // with type "直播", leave two rows to render.
                        for (Iterator<BuyedBean.RowsBean> iterator = buyedList.getRows().iterator(); iterator.hasNext();){
                            BuyedBean.RowsBean rowsBean = iterator.next();
                            if(rowsBean.getProgramType().equals("直播")){
                                iterator.remove();
                            }
                        }
                        // Checked again after filtering, because filtering can empty a list that
                        // arrived with rows.
                        if(buyedList.getRows().size()>0){
                            renderBuyed();
                        } else {
                            refreshUi(rl_usercenter_buyed);
                        }
                    }else {
                        refreshUi(rl_usercenter_buyed);
                    }

                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
        App.VRequestQueue.add(getRequest);
    }

    /**
     * Loads the favourites list with a POST. Unlike history and purchases, no rows are filtered
     * out.
     */
    private void initCollectView() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.UUID);
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);
        PostRequest postRequest = new PostRequest(HttpAddress.COLLECTION_LIST,
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "collect+onResponse: " + response);
                ResultModel re = new ResultModel(response);
                if (re.getCode() == 0) {
                    collectList = JSON.parseObject(re.getData(), CollectBean.class);
                    // An empty or null list hides the section through refreshUi.
                    if(collectList != null && collectList.getContentList().size() >0){
                        renderCollect();
                    }else {
                       refreshUi(rl_usercenter_collect);
                    }
                }
                // Dismissed whatever the response code is, unlike the purchase and history
                // callbacks, which dismiss only on code 0.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        App.VRequestQueue.add(postRequest);
    }

    /**
     * Handles a section that has become empty. In edit mode it finishes the host and starts a new
     * UserCenterActivity, whose fragment begins with isStandardMode true. In standard mode it
     * hides just that section and recomputes the panels.
     */
    private void refreshUi(RelativeLayout layout){
        if (!isStandardMode) {
            getActivity().finish();
            startActivity(new Intent(getActivity(), UserCenterActivity.class));
        } else {
            layout.setVisibility(View.GONE);
            isShowTotal();
        }
    }

    /**
     * The layout manager and spacing decoration are added only on the first render (adapter still
     * null), so reloads after deletes do not stack decorations. The adapter itself is rebuilt on
     * every render from the current list and mode.
     */
    private void renderBuyed() {
        if (buyedAdapter == null) {
            FocusLinearLayoutManager layoutManager = new FocusLinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // getResources throws IllegalStateException when the fragment is not attached, which
            // can happen when a response arrives after the user has left.
            if (isAdded()) {
                int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.px14);
                rv_usercenter_buyed.addItemDecoration(new SpaceItemDecoration(spacingInPixels, 0));
                rv_usercenter_buyed.setLayoutManager(layoutManager);
            }
        }
        buyedAdapter = new BuyedAdapter(context, buyedList, isStandardMode);
        rv_usercenter_buyed.setAdapter(buyedAdapter);
        buyedAdapter.setOnFocusChangeListener(new BuyedAdapter.onItemFocusChangeListener() {
            @Override
            public void onNormalItemFocus(View v, int position) {
                buyedFocusedPosition = position;
                // Scrolls the purchases row to the top by passing the combined height of every
                // block above it. Example: heights 100, 200, 300 and 300 give a scroll y of 900.
                sl_usercenter.smoothScrollTo(0, ll_usercenter_function.getHeight() + ll_usercenter_user.getHeight() + rl_usercenter_history.getHeight() + rl_usercenter_collect.getHeight());
            }

            @Override
            public void onSpecialItemFocus(View view, int position) {
                buyedFocusedPosition = position;
                sl_usercenter.smoothScrollTo(0, ll_usercenter_function.getHeight() + ll_usercenter_user.getHeight() + rl_usercenter_history.getHeight() + rl_usercenter_collect.getHeight());
            }
        });
        buyedAdapter.setOnItemClickListener(new BuyedAdapter.onItemClickListener() {
            @Override
            public void onItemDeleteClick(View v, int position) {
                // Single deletes send the row's delId, while opening details uses its contentId.
                String contentId = buyedList.getRows().get(position).getDelId();
                deleteDialog(position, "确定删除当前记录吗？", contentId, DELETE_BUYED);
            }

            @Override
            public void onItemAllDeleteClick(View v, int position) {
                // The empty id makes deleteBuyedRequest call the delete-all endpoint instead of
                // deleting one record.
                deleteDialog(position, "确定清空已过期购买记录吗？", "", DELETE_BUYED);
            }

            @Override
            public void onItemIntentClick(View view, int position) {
                // Purchases and favourites open the details screen; history items go to the player
                // instead.
                String id = buyedList.getRows().get(position).getContentId();
                intoDetailsActivity(id);
            }
        });
        // Forces the list panel visible directly, without isShowTotal.
        ll_usercenter_total.setVisibility(View.VISIBLE);
        rl_usercenter_buyed.setVisibility(View.VISIBLE);
        ll_usercenter_nothing.setVisibility(View.GONE);
    }

    private void intoDetailsActivity(String id) {

        Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
        intent.putExtra("contentId", id);
        startActivity(intent);
    }

    /**
     * Same setup as renderBuyed for the favourites row: one-time layout manager and decoration,
     * then a new adapter and listeners on every call.
     */
    private void renderCollect() {
        if (collectAdapter == null) {
            FocusLinearLayoutManager layoutManager = new FocusLinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            if (isAdded()) {
                int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.px14);
                rv_usercenter_collect.addItemDecoration(new SpaceItemDecoration(spacingInPixels, 0));
                rv_usercenter_collect.setLayoutManager(layoutManager);
            }
        }
        collectAdapter = new CollectAdapter(context, collectList, isStandardMode);
        rv_usercenter_collect.setAdapter(collectAdapter);
        collectAdapter.setOnFocusChangeListener(new CollectAdapter.onItemFocusChangeListener() {
            @Override
            public void onNormalItemFocus(View v, int position) {
                collectFocusedPosition = position;
                // Favourites sit below the function, user and history blocks, so the scroll target
                // is the sum of those three heights.
                sl_usercenter.smoothScrollTo(0, ll_usercenter_function.getHeight() + ll_usercenter_user.getHeight() + rl_usercenter_history.getHeight());
            }

            @Override
            public void onSpecialItemFocus(View view, int position) {
                collectFocusedPosition = position;
                sl_usercenter.smoothScrollTo(0, ll_usercenter_function.getHeight() + ll_usercenter_user.getHeight() + rl_usercenter_history.getHeight());
            }
        });
        collectAdapter.setOnItemClickListener(new CollectAdapter.onItemClickListener() {
            @Override
            public void onItemDeleteClick(View v, int position) {
                String contentId = collectList.getContentList().get(position).getContentId();
                deleteDialog(position, "确定删除当前记录吗？", contentId, DELETE_COLLECT);
            }

            @Override
            public void onItemAllDeleteClick(View v, int position) {
                // The empty id is sent as is to the cancel-collection endpoint, which is the same
                // one used for single deletes.
                deleteDialog(position, "确定删除全部收藏记录吗？", "", DELETE_COLLECT);
            }

            @Override
            public void onItemIntentClick(View view, int position) {
                String id = collectList.getContentList().get(position).getContentId();
                intoDetailsActivity(id);
            }
        });
        ll_usercenter_total.setVisibility(View.VISIBLE);
        rl_usercenter_collect.setVisibility(View.VISIBLE);
        ll_usercenter_nothing.setVisibility(View.GONE);
    }

    /**
     * Loads the history list with a POST and removes live rows, like the purchase list. The dialog
     * null check here is not present in the other two callbacks.
     */
    private void initHistoryView() {

        Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.UUID);
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);
        PostRequest postRequest = new PostRequest(
                HttpAddress.HISTORY_LIST, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "history+onResponse: " + response);
                ResultModel re = new ResultModel(response);
                if (re.getCode() == 0) {
                    historyList = JSON.parseObject(re.getData(), HistoryBean.class);
                    // A null or empty list and a list emptied by filtering both go through
                    // refreshUi, so in edit mode either one restarts the screen.
                    if(historyList != null && historyList.getRows().size() >0){
                        for (Iterator<HistoryBean.RowsBean> iterator = historyList.getRows().iterator(); iterator.hasNext();){
                            HistoryBean.RowsBean rowsBean = iterator.next();
                            if(rowsBean.getProgramType().equals("直播")){
                                iterator.remove();
                            }
                        }
                        if(historyList.getRows().size() >0){
                            renderHistory();
                        }else {
                            refreshUi(rl_usercenter_history);
                        }
                    }else {
                        refreshUi(rl_usercenter_history);
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
        App.VRequestQueue.add(postRequest);
    }

    /**
     * Same setup as the other render methods for the history row. It also applies the host
     * intent's focus request.
     */
    private void renderHistory() {
        if (historyAdapter == null) {
            FocusLinearLayoutManager layoutManager = new FocusLinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            if (isAdded()) {
                int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.px14);
                rv_usercenter_history.addItemDecoration(new SpaceItemDecoration(spacingInPixels, 0));
                rv_usercenter_history.setLayoutManager(layoutManager);
            }
        }
        historyAdapter = new HistoryAdapter(context, historyList, isStandardMode);
        rv_usercenter_history.setAdapter(historyAdapter);
        historyAdapter.setOnFocusChangeListener(new HistoryAdapter.onItemFocusChangeListener() {
            @Override
            public void onNormalItemFocus(View v, int position) {
                historyFocusedPosition = position;
                // History is the first list, so only the function and user block heights are
                // scrolled past.
                sl_usercenter.smoothScrollTo(0, ll_usercenter_function.getHeight() + ll_usercenter_user.getHeight());
            }

            @Override
            public void onSpecialItemFocus(View view, int position) {
                historyFocusedPosition = position;
                sl_usercenter.smoothScrollTo(0, ll_usercenter_function.getHeight() + ll_usercenter_user.getHeight());
            }
        });
        historyAdapter.setOnItemClickListener(new HistoryAdapter.onItemClickListener() {
            @Override
            public void onItemDeleteClick(View v, int position) {
                // Written to the shared field instead of a local, so setPlayerContentInfo may
                // later read this deleted item's id if no play request runs in between.
                contentId = historyList.getRows().get(position).getContentId();
                deleteDialog(position, "确定删除当前记录吗？", contentId, DELETE_HISTORY);
            }

            @Override
            public void onItemAllDeleteClick(View v, int position) {
                deleteDialog(position, "确定删除全部历史记录吗？", "", DELETE_HISTORY);
            }

            @Override
            public void onItemIntentClick(View view, int position) {
                // The click position is ignored; getDataFromDetail reads historyFocusedPosition,
                // which the focus callback set for the item.
                getDataFromDetail();
            }
        });
        // The literal "HISTROY" must match exactly what the launching intent puts under "from".
        if (isAdded() && "HISTROY".equals(getActivity().getIntent().getStringExtra("from"))) {
            rl_usercenter_history.requestFocus();
        }
        // Forces the list panel visible directly, without isShowTotal.
        ll_usercenter_total.setVisibility(View.VISIBLE);
        rl_usercenter_history.setVisibility(View.VISIBLE);
        ll_usercenter_nothing.setVisibility(View.GONE);
    }

    /**
     * Builds one PlayerContentInfo per program in detailInfo, with index i and the shared series
     * fields. Example: three programs give entries 0, 1 and 2 with the same contentId, poster and
     * title. Both describe and feature take the program's vName.
     */
    private void setPlayerContentInfo() {
        mDataList = new ArrayList<PlayerContentInfo>();
        int len = detailInfo.getPrograms().size();
        for (int i = 0; i < len; i++) {
            PlayerContentInfo info = new PlayerContentInfo();
            info.setIndex(i);
            info.setContentId(contentId);
            info.setPoster(detailInfo.mainPoster);
            info.setTitle(detailInfo.getSeriesTitle());
            info.setSeriesCode(detailInfo.getSeriesCode());
            DetailInfo.ProgramsBean program = detailInfo.getPrograms().get(i);
            info.setProgramCode(program.getProgramCode());
            info.setDescribe(program.getvName());
            info.setFeature(program.getvName());
            info.setFree(program.isFree());
            info.setExhibition(program.getExhibition());
            info.setPercent(program.getPercent());
            info.setTypeName(detailInfo.getProgramType());
            mDataList.add(info);
        }
    }

    /**
     * Resolves the focused history row to a content id, fetches its details, builds the player
     * list, and starts SKPlayerActivity at the row's saved episode. An empty id returns before any
     * request.
     */
    private void getDataFromDetail(){
        // Reads the row at historyFocusedPosition, so an item must have received focus before it
        // is clicked.
        contentId = historyList.getRows().get(historyFocusedPosition).getContentId();
        if (StringUtils.isEmpty(contentId)) {
            return;
        }
        /**********************拿到详情页得来相关资源，以播放**********************/
        HashMap<String, String> postMap = new HashMap<String, String>();
        postMap.put("contentId", contentId);
        // volumeCount is sent empty and type is sent as the fixed value "265".
        postMap.put("volumeCount", "");
        postMap.put("userId", SysConfig.USER_ID);
        postMap.put("guid", SysConfig.UUID);
        postMap.put("type", "265");
        PostRequest postRequest = new PostRequest(HttpAddress.DETAIL, postMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("UserCenterFragment", "response" + response);
                        ResultModel model = new ResultModel(response);
                        if (model.getCode() == 0) {
                            detailInfo = JSON.parseObject(model.getData(),DetailInfo.class);
                            LogUtils.d("UserCenterFragment","size:"+detailInfo.getPrograms().size());
                            // Must run before the intent is built, because both branches below
                            // read mIndex.
                            mIndex = getLastIndex(historyList.getRows());
                            // Needs contentId and detailInfo set first; both were assigned above
                            // in this flow.
                            setPlayerContentInfo();

                            Intent intent = new Intent(getContext(), SKPlayerActivity.class);
                            // MODE 1 sends one Parcelable under DATA. MODE 2 sends the whole list
                            // plus INDEX, so the player can move between programs.
                            if (mDataList.size() == 1) {
                                // In this branch get(mIndex) succeeds only when the history row's
                                // current value is 0.
                                intent.putExtra("DATA", (Parcelable) mDataList.get(mIndex));
                                intent.putExtra("MODE", 1);
                            } else {
                                intent.putParcelableArrayListExtra("DATA", mDataList);
                                intent.putExtra("INDEX",mIndex);
                                intent.putExtra("MODE", 2);
                            }
                            // dismiss is also called when the dialog is not showing, which has no
                            // effect.
                            loadingDialog.dismiss();
                            startActivity(intent);
                        } else {
                            ToastUtils.showShortToast(model.getMsg());
                            loadingDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure no intent is started; the user sees the network error text
                // and the dialog is closed.
                UtilsTools.MsgBox(getActivity(), getString(R.string.neterror));
                loadingDialog.dismiss();
            }
        });
        App.VRequestQueue.add(postRequest);
    }

    /**
     * Returns the saved episode index (getCurrent) of the focused history row, or 0 when the list
     * is null. Despite the parameter name, it receives history rows, not programs.
     */
    private int getLastIndex(List<HistoryBean.RowsBean> programs) {
        int current = 0;
        if (programs != null) {
            current = programs.get(historyFocusedPosition).getCurrent();
        }
        return current;
    }

    /**
     * Lets the host read which history item last had focus.
     */
    public int getHistoryFocusedPosition() {
        return historyFocusedPosition;
    }

    public void setHistoryFocusedPosition() {
        // Looks up the layout position one past the stored index. Example: stored 2 focuses the
        // view at position 3. findViewByPosition returns null when that position is not laid out,
        // and then nothing gets focus.
        View v = rv_usercenter_history.getLayoutManager().findViewByPosition(historyFocusedPosition + 1);
        if (v != null) {
            v.requestFocus();
        }
    }

    /**
     * Lets the host read which favourites item last had focus.
     */
    public int getCollectFocusedPosition() {
        return collectFocusedPosition;
    }

    public void setCollectFocusedPosition() {
        // Same as the history version: moves focus to the favourites view at stored position plus
        // one, if it is laid out.
        View v = rv_usercenter_collect.getLayoutManager().findViewByPosition(collectFocusedPosition + 1);
        if (v != null) {
            v.requestFocus();
        }
    }

    /**
     * Lets the host read which purchase item last had focus.
     */
    public int getBuyedFocusedPosition() {
        return buyedFocusedPosition;
    }

    public void setBuyedFocusedPosition() {
        // Same as the history version: moves focus to the purchase view at stored position plus
        // one, if it is laid out.
        View v = rv_usercenter_buyed.getLayoutManager().findViewByPosition(buyedFocusedPosition + 1);
        if (v != null) {
            v.requestFocus();
        }
    }

    /**
     * A non-empty id deletes that one record by "ids". An empty id clears all records for the user
     * through the delete-all endpoint. On code 0 the whole list is reloaded and then the dialog
     * closes; any other code leaves the dialog open.
     */
    private void deleteBuyedRequest(String contentId, final Dialog dialog) {
        Map<String, String> params = new HashMap<>();
        String url;
        if (!TextUtils.isEmpty(contentId)) {
            url = HttpAddress.DELETE_RECORD;
            params.put("ids", contentId);
        } else {
            url = HttpAddress.DELETE_ALL_RECORD;
            params.put("userId", SysConfig.USER_ID);
        }
        PostRequest postRequest = new PostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultModel re = new ResultModel(response);
                Log.d(TAG, "onResponse: deleteBuyedRequest  " + response);
                if (re.getCode() == 0) {
                    initBuyedView();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
        App.VRequestQueue.add(postRequest);
    }

    /**
     * Sends the same request for single and clear-all deletes; only the contentId value differs
     * (empty for clear-all). On success it reloads favourites and closes the dialog.
     */
    private void deleteCollectRequest(String id, final Dialog dialog) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.UUID);
        params.put("contentId", id);
        PostRequest postRequest = new PostRequest(
                HttpAddress.CANCEL_COLLECTION, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultModel re = new ResultModel(response);
                if (re.getCode() == 0) {
                    initCollectView();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
        App.VRequestQueue.add(postRequest);
    }

    /**
     * Same pattern as the favourites delete, against the history endpoint. On success it reloads
     * history and closes the dialog.
     */
    private void deleteHistoryRequest(String id, final Dialog dialog) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.UUID);
        params.put("contentId", id);
        PostRequest postRequest = new PostRequest(HttpAddress.CANCEL_HISTORY, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultModel re = new ResultModel(response);
                if (re.getCode() == 0) {
                    initHistoryView();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
        App.VRequestQueue.add(postRequest);
    }

    /**
     * Only shows a toast. It fires when offlineTime is "0" or the program at the row's current
     * index has checkStatus 2.
     */
    private void playMovie(HistoryBean.RowsBean item) {
        int current = item.getCurrent();
        if (item.getOfflineTime().equals("0") || item.getProgram().get(current).getCheckStatus() == 2) {
            ToastUtils.showShortToast("该节目已下线");
        }
    }

    //自定义弹框方法
    private void deleteDialog(int position, String deleteTip, final String contentId, final String delete_type) {
        // The dialog is shown before its views are looked up, so the lookups run against a dialog
        // that has already been shown.
        final Dialog dialog = FullScreenDialog.getInstance(getActivity(), R.layout.dialog_history_delete);
        dialog.show();
        TextView tv_dialog_history = (TextView) dialog.findViewById(R.id.tv_dialog_history);
        tv_dialog_history.setText(deleteTip);
        Button buttonConfirm = (Button) dialog.findViewById(R.id.bt_dialog_history_confirm);
        Button buttonRefuse = (Button) dialog.findViewById(R.id.bt_dialog_history_cancel);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dispatches on the section tag; a tag matching none of the three does nothing,
                // and the dialog stays open.
                if (delete_type.equals(DELETE_HISTORY)) {
                    deleteHistoryRequest(contentId, dialog);
                } else if (delete_type.equals(DELETE_COLLECT)) {
                    deleteCollectRequest(contentId, dialog);
                } else if (delete_type.equals(DELETE_BUYED)) {
                    deleteBuyedRequest(contentId, dialog);
                }
            }
        });
        buttonRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without any request.
                dialog.dismiss();
            }
        });
    }

    /**
     * Back handler called by the host. In edit mode it returns every rendered list to standard
     * mode and scrolls each back to its first item; in standard mode it closes the host activity.
     */
    public void doClickBack() {
        if (!isStandardMode) {
            isStandardMode = true;
            // Each list is checked for rows before its adapter is used, because an adapter exists
            // only after its list has rendered at least once.
            if (historyList != null && historyList.getRows().size() > 0) {
                historyAdapter.switchHistoryMode(isStandardMode);
                rv_usercenter_history.scrollToPosition(0);
            }
            if (collectList != null && collectList.getContentList().size() > 0) {
                collectAdapter.switchCollectMode(isStandardMode);
                rv_usercenter_collect.scrollToPosition(0);
            }
            if (buyedList != null && buyedList.getRows().size() > 0) {
                buyedAdapter.switchBuyedMode(isStandardMode);
                rv_usercenter_buyed.scrollToPosition(0);
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * 分发按键
     *
     * @param event
     */

    public void childDispatch(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // The purchases check uses the RecyclerView, while history and favourites check their
            // enclosing layouts.
            if (rv_usercenter_buyed.hasFocus() || rl_usercenter_collect.hasFocus() || rl_usercenter_history.hasFocus()) {
                tv_usercenter_menu_to_edit.setVisibility(View.VISIBLE);
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && isStandardMode) {
                    isStandardMode = false;
                    if (historyList != null && historyList.getRows().size() > 0) {
                        historyAdapter.switchHistoryMode(isStandardMode);
                        rv_usercenter_history.scrollToPosition(0);
                    }
                    if (collectList != null && collectList.getContentList().size() > 0) {
                        collectAdapter.switchCollectMode(isStandardMode);
                        rv_usercenter_collect.scrollToPosition(0);
                    }
                    if (buyedList != null && buyedList.getRows().size() > 0) {
                        buyedAdapter.switchBuyedMode(isStandardMode);
                        rv_usercenter_buyed.scrollToPosition(0);
                    }
                }
            } else {
                // INVISIBLE keeps the hint's space in the layout, so the page does not shift as
                // focus moves.
                tv_usercenter_menu_to_edit.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_usercenter_expence_record://消费记录
                if (SysConfig.USER_ID.isEmpty()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("codeBitmap", codeBitmap);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(),ExpenseActivity.class));
                }
                break;
            case R.id.btn_usercenter_exchange_card://激活
                if (SysConfig.USER_ID.isEmpty()) {
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    i.putExtra("codeBitmap", codeBitmap);
                    startActivity(i);
                } else {
                    showWindowForPay();
                }
                break;
            case R.id.btn_usercenter_login://登录
                if (SysConfig.USER_ID.isEmpty()) {
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    i.putExtra("codeBitmap", codeBitmap);
                    startActivity(i);
                } else {
                    //这里操作退出功能
                    logOut();
                }
                break;
        }
    }

    /**
     * Shows a confirm dialog. Confirm fires the server logout and closes the dialog at once,
     * without waiting for the response.
     */
    private void logOut() {
        final Dialog dialog = FullScreenDialog.getInstance(getActivity(), R.layout.logout_layout);
        dialog.show();
        Button buttonConfirm = (Button) dialog.findViewById(R.id.bt_out_confirm);
        Button buttonRefuse = (Button) dialog.findViewById(R.id.bt_out_refuse);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The UI reset happens later, when the LoginMessageEvent(2) posted by logout()
                // comes back to this fragment.
                logout();
                dialog.dismiss();
            }
        });
        buttonRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    //显示激活码界面
    private void showWindowForPay() {
        // Builds the activation dialog. The QR image for the account's active URL is generated off
        // the main thread, and the code field handles manual entry.
        pay_window = FullScreenDialog.getInstance(getActivity(),R.layout.pay_active);
        pay_window.show();
        Button button = (Button) pay_window.findViewById(R.id.bt_active);
        linearLayout= (LinearLayout) pay_window.findViewById(R.id.ll_pay_active);
        final ImageView codeImage = (ImageView) pay_window.findViewById(R.id.iv_code);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without account data, no QR is drawn and the confirm button only runs its input
                // checks.
                if (centerInfo != null){
                    // QR encoding runs on this worker thread at 400 by 400 pixels; only setting
                    // the image is posted back to the UI thread.
                    final Bitmap success = QrBitmapUtils.createQrCode(centerInfo.getData().getActiveUrl(), 400, 400, null);
                    // getActivity returns null once the fragment is detached, and then the bitmap
                    // is discarded.
                    if (getActivity()!=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                codeImage.setImageBitmap(CodeTool.GetRoundedCornerBitmap(success));
                            }
                        });
                    }
                }
            }
        }).start();
        editText = (EditText) pay_window.findViewById(R.id.active_code);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Swaps the field's border drawable so the focused state is visible on a TV.
                if (editText.hasFocus()){
                    linearLayout.setBackgroundResource(R.drawable.bt_bg_focus_shape);
                }else {
                    linearLayout.setBackgroundResource(R.drawable.bt_bg_unfocus_shape);
                }
            }
        });
        // Gives the code field initial focus, so the remote lands on it when the dialog opens.
        editText.requestFocus();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String activeNum = editText.getText().toString().trim();
                // Checks run in order: empty gives one toast, under 10 characters gives another.
                // Any trimmed input of 10 or more characters passes. Example: "12345" has length 5
                // and is rejected.
                if (TextUtils.isEmpty(activeNum)) {
                    ToastUtils.showShortToast("激活码不能为空");
                } else if (activeNum.length() < 10){
                    ToastUtils.showShortToast("请输入10位有效数字");
                } else if (centerInfo != null) {
                    // The order id is everything after the first "=" in the order URL. Example:
                    // "x?order=A1" gives "A1". With no "=", indexOf is -1, the start becomes 0,
                    // and the whole URL is used.
                    initPayActive(centerInfo.getData().getOrderUrl().
                            substring(centerInfo.getData().getOrderUrl().indexOf("=") + 1),activeNum);
                }
            }
        });
    }

    //激活口令升级
    /**
     * @param orderId 订单号
     * @param acticeNum 充值口令
     */
    public void initPayActive(String orderId, String acticeNum) {
        Map<String, String> maps = new HashMap<>();
        maps.put("pwd", acticeNum);
        maps.put("order", orderId);
        maps.put("from", "app");
        PostRequest postRequest = new PostRequest(HttpAddress.ACTIVE_ACCOUNT, maps, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultModel rt = new ResultModel(response);
                if (rt.getCode() == 0) {
                    pay_window.dismiss();
                    initAccountData();
                    showActiveSuccessDialog();
                } else {
                    UtilsTools.MsgBox(getContext(),rt.getMsg());
                    editText.requestFocus();
                }
            }
        });
        App.VRequestQueue.add(postRequest);
    }

    //退出登录
    public void logout() {
        Map<String, String> maps = new HashMap<>();
        maps.put("userId", SysConfig.USER_ID);
        maps.put("guid", SysConfig.UUID);
        PostRequest postRequest = new PostRequest(HttpAddress.LOGIN_OUT, maps, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty response body is ignored without any message.
                if (!StringUtils.isEmpty(response)) {
                    ResultModel molder = new ResultModel(response);
                    if (molder.getCode() == 0) {
                        EventBus.getDefault().post(new LoginMessageEvent(2));
                    }
                }

            }
        });
        App.VRequestQueue.add(postRequest);
    }


    //收藏改变
    public void onEventMainThread(final CollectEvent event) {
        loadingDialog.show();
        if(event!=null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(event!=null){
                        refreshCollectView();
                    }
                }
            }, 300);
        }
    }

    /**
     * Same request as initCollectView, but an empty result is handled in place and never restarts
     * the activity. It scrolls to the top, moves focus to the first header button, hides the
     * section and recomputes the panels.
     */
    private void refreshCollectView() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.UUID);
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);
        PostRequest postRequest = new PostRequest(HttpAddress.COLLECTION_LIST,
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "collect+onResponse: " + response);
                ResultModel re = new ResultModel(response);
                if (re.getCode() == 0) {
                    collectList = JSON.parseObject(re.getData(), CollectBean.class);
                    if (collectList != null && collectList.getContentList().size() > 0) {
                        renderCollect();
                    } else {
                        sl_usercenter.scrollTo(0,0);
                        // Focus must move off the favourites row before it is hidden, or D-pad
                        // focus would be left on a gone view.
                        cardPay.requestFocus();
                        rl_usercenter_collect.setVisibility(View.GONE);
                        isShowTotal();
                    }
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        App.VRequestQueue.add(postRequest);
    }

    //播放节目改变
    public void onEventMainThread(PlayRecordEvent event) {
        if(event!=null){
            loadingDialog.show();
            initHistoryView();
        }
    }

    //登录（注销）改变
    public void onEventMainThread(LoginMessageEvent event) {
        if (event != null) {
            if (event.getLoginFlag() == 1) {
                initLoginData();
            } else if (event.getLoginFlag() == 2) {
                // Must come before initAll, because clearData empties USER_ID, which sends initAll
                // down the logged-out path.
                clearData();
            }
            initAll();
        }
    }

    /**
     * A VIP payment succeeded elsewhere: the header is reloaded, any open activation dialog is
     * closed, and the success dialog appears only if this fragment is showing.
     */
    public void onEventMainThread(PayVipSuccessEvent event) {
        if (event!=null){
            initAccountData();
            if (pay_window != null) {
                pay_window.dismiss();
            }
            if (isVisible()){
                showActiveSuccessDialog();
            }
        }
    }

    /**
     * A single purchase succeeded: after 300 ms it reloads purchases and closes the loading dialog
     * right after queuing the request, not when the response arrives.
     */
    public void onEventMainThread(final PaySingleSuccessEvent event) {
        loadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (event!=null){
                    initBuyedView();
                    loadingDialog.dismiss();
                }
            }
        },300);
    }

    /**
     * Shows a one-button confirmation dialog that only closes itself.
     */
    private void showActiveSuccessDialog() {
        final Dialog successDlg= FullScreenDialog.getInstance(getActivity(),R.layout.active_sucess);
        successDlg.show();
        successDlg.findViewById(R.id.bt_pay_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDlg.dismiss();
            }
        });
    }

    /**
     * Resets the header to the logged-out look and clears the saved user id, phone and VIP flag.
     * It also empties SysConfig.USER_ID, which every later check reads.
     */
    private void clearData() {
        tv_user_phone.setText("未登录");
        vipType.setVisibility(View.GONE);
        llVipSuper.setVisibility(View.GONE);
        btlogin.setText("登          录");
        tv_user_photo.setImageResource(R.drawable.img_user_center_no_login);
        //将sharedPreferences清空
        App.spUtils.putString("sp_key_userId", "");
        App.spUtils.putString("sp_key_phone", "");
        App.spUtils.putBoolean("sp_key_isVip", false);
        SysConfig.USER_ID = "";
    }

    /**
     * Fetches account details, then sets the avatar, masked account, level rows and logout button
     * text. It also publishes the VIP flag on EventBus and saves it. A non-zero code shows a toast
     * and leaves the header unchanged.
     */
    private void initAccountData() {

        Map<String,String> params = new HashMap<>();
        params.put("userId",SysConfig.USER_ID);

        StringRequest req = new PostRequest(HttpAddress.PERSON_CENTER, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("MyAccountCenter",response);
                ResultModel r= new ResultModel(response);
                if (r.getCode()==0){
                    // Parses the full response body, not getData(), into AccountCenterInfo.
                    centerInfo=JSON.parseObject(response, AccountCenterInfo.class);
                    boolean isVip=centerInfo.getData().isVip();
                    EventBus.getDefault().post(new UserIsVip(isVip));
                    App.spUtils.putBoolean("sp_key_isVip",isVip);
                    if (isVip){
                        tv_user_photo.setImageResource(R.drawable.img_user_center_login);
                    } else {
                        tv_user_photo.setImageResource(R.drawable.img_user_center_no_login);
                    }
                    tv_user_phone.setText(UtilsTools.mixPhone(centerInfo.getData().
                            getAccount()));
                    // Two level entries fill both rows. The first entry goes to the gold row and
                    // the second to the super row, each split on "_". Example: "A_B" shows "A"
                    // with "B到期".
                    if (centerInfo.getData().getLevelStr().size()==2){
                        vipType.setVisibility(View.VISIBLE);
                        llVipSuper.setVisibility(View.VISIBLE);
                        normalGoldData=centerInfo.getData().getLevelStr().get(0).split("_");
                        whiteGoldData=centerInfo.getData().getLevelStr().get(1).split("_");
                        tvGoldType.setText(normalGoldData[0]);
                        // An entry with no "_" splits to one element, so the end text is left
                        // empty instead of indexing past the array.
                        tvGoldEnd.setText(normalGoldData.length > 1 ? normalGoldData[1]+"到期" : "");
                        tvWgoldType.setText(whiteGoldData[0]);
                        tvWgoldEnd.setText(whiteGoldData.length > 1 ? whiteGoldData[1]+"到期" : "");
                        tvGoldEnd.setVisibility(View.VISIBLE);
                        llVipSuper.setVisibility(View.VISIBLE);
                        tvGoldType.setVisibility(View.VISIBLE);
                    }else if (centerInfo.getData().getLevelStr().size() == 1){
                        // List.contains matches an element equal to "黄金" exactly, not a substring.
                        // Both branches apply the same display logic.
                        if (centerInfo.getData().getLevelStr().contains("黄金")){
                            // Only the "_" form fills and shows the end text and makes vipType
                            // visible. The other form shows just the level name.
                            if (centerInfo.getData().getLevelStr().get(0).contains("_")){
                                normalGoldData=centerInfo.getData().getLevelStr().get(0).split("_");
                                tvGoldType.setText(normalGoldData[0]);
                                tvGoldEnd.setText(normalGoldData[1]+"到期");
                                tvGoldEnd.setVisibility(View.VISIBLE);
                                llVipSuper.setVisibility(View.GONE);
                                vipType.setVisibility(View.VISIBLE);
                            }else {
                                tvGoldType.setText(centerInfo.getData().getLevelStr().get(0));
                                tvGoldEnd.setVisibility(View.GONE);
                                llVipSuper.setVisibility(View.GONE);
                            }
                        }else {
                            if (centerInfo.getData().getLevelStr().get(0).contains("_")){
                                normalGoldData=centerInfo.getData().getLevelStr().get(0).split("_");
                                tvGoldType.setText(normalGoldData[0]);
                                tvGoldEnd.setText(normalGoldData[1]+"到期");
                                tvGoldEnd.setVisibility(View.VISIBLE);
                                vipType.setVisibility(View.VISIBLE);
                                llVipSuper.setVisibility(View.GONE);
                            }else {
                                tvGoldType.setText(centerInfo.getData().getLevelStr().get(0));
                                tvGoldEnd.setVisibility(View.GONE);
                                llVipSuper.setVisibility(View.GONE);
                            }
                        }
                    }else {
                        // No level entries: the end text and the super row are hidden, and the
                        // type row keeps whatever state it had.
                        tvGoldEnd.setVisibility(View.GONE);
                        llVipSuper.setVisibility(View.GONE);
                    }
                    // Once account data loads, the login button becomes the logout button, and
                    // onClick then routes it to logOut.
                    btlogin.setText("注          销");
                }else{
                    ToastUtils.showShortToast("账户信息获取失败，"+r.getMsg());
                }
            }
        });
        App.VRequestQueue.add(req);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Pairs with the register call in onActivityCreated, so events stop reaching this fragment
        // once it leaves its activity.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any header button gaining focus scrolls the page back to the top, where those buttons
        // sit.
        if (hasFocus){
            sl_usercenter.smoothScrollTo(0,0);
        }
    }
}
