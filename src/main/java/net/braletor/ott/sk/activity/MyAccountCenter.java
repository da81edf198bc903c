/*
 * Runs the account-center screen: it loads the user's membership data, shows two switchable VIP
 * purchase fragments with QR codes, and offers an activation-code panel and a logout dialog.
 * onCreate binds the views, builds the fragments in initData and posts a PERSON_CENTER request
 * whose response fills the labels and fragments and starts QR generation on a worker thread.
 * Activation and payment results pass through success_pay or a FAIL message into mHandler, which
 * shows an Sk_PayDialog with the text held in DIALOG_MSG. Logout posts LOGIN_OUT, then handler
 * messages 1 and 2 run the optional merges and clear the stored login. centerInfo must be loaded
 * before activePop or the down key can use it.
 */
package net.braletor.ott.sk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.app.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.event.RefreshLiveMessageEvent;
import net.braletor.ott.sk.model.AccountCenterInfo;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.model.UMengConstant;
import net.braletor.ott.sk.receiver.PayInfoMessage;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.tools.LogUtils;
import app.util.QrBitmapUtils;
import net.braletor.ott.sk.tools.ScreenUtil;
import net.braletor.ott.sk.tools.ShowUtils;
import net.braletor.ott.sk.tools.StringUtils;
import net.braletor.ott.sk.tools.ToastUtils;
import net.braletor.ott.sk.tools.UtilsTools;
import net.braletor.ott.sk.view.Sk_Active_Dialog;
import net.braletor.ott.sk.view.Sk_PayDialog;

public class MyAccountCenter extends FragmentActivity implements View.OnClickListener {
    public static Activity activity;
    /**
     * Static, so shared by every instance; initData fills both from the intent extras seriesCode
     * and contentId, using an empty string when absent, and renderUI sends them with the
     * PERSON_CENTER request.
     */
    private static String SERIESID = "";
    private static String CONTENTID = "";
    @BindView(R.id.bt_active)
    Button active;
    @BindView(R.id.bt_pay_history)
    Button payHistory;
    @BindView(R.id.vip_type)
    LinearLayout vip_type;
    @BindView(R.id.linearLayout4)
    LinearLayout bottomTip;
    @BindView(R.id.bottom_tip)
    TextView bottom_tip;
    @BindView(R.id.vipimg)
    ImageView vipimg;
    @BindView(R.id.tv_gold_type)
    TextView tv_gold_type;
    @BindView(R.id.root)
    RelativeLayout rootView;
    @BindView(R.id.login_out)
    Button loginOut;
    @BindView(R.id.tv_gold_end)
    TextView tv_gold_end;
    @BindView(R.id.tv_wgold_type)
    TextView tv_wgold_type;
    @BindView(R.id.tv_wgold_end)
    TextView tv_wgold_end;
    @BindView(R.id.tv_account)
    TextView tv_account;
    @BindView(R.id.ll_vip_super)
    LinearLayout ll_vip_super;
    @BindView(R.id.after_login_l)
    LinearLayout after_login_l;
    /**
     * Built on the worker thread in init2Dpic and shown by activePop; it stays null until that
     * thread has finished.
     */
    private Bitmap activeBitmap;
    private String[] normalGoldData;
    private String[] whiteGoldData;
    private Button go_active;
    private EditText vipNum;
    private ImageView activeImg;
    /**
     * Set when isPay is fromDetail or fromConcert, so that dismissing the SUCCESS dialog also
     * closes the activity.
     */
    private boolean NEEDFINISH = false;
    private String TAG = "MyAccountActivity";
    /**
     * Used both as handler message codes and as the result codes passed to setResult when the pay
     * dialog is dismissed.
     */
    private static final int SUCCESS = 1001;
    private static final int FAIL = 1002;
    private AccountCenterInfo centerInfo;
    private String orderUrl;
    private String activeUrl;
    private View contentView;
    private String codeUrl;
    private String codeUrl2;
    private String activeNum;
    private String present;
    private Sk_PayDialog dialog;
    private VipFragmentA fragmentA;
    private VipFragmentB fragmentB;
    private Message msg;
    private boolean SINGLEPAY;
    private Dialog loading;
    private Sk_Active_Dialog active_dialog;
    private Dialog dlg;
    ArrayList<View> layout = new ArrayList<>();

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs on the main thread and may touch views and dialogs.
     */
    private Handler mHandler = new Handler() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only LogOut(true) sends message 1. It is queued before message 2, so both merge
                // requests read SysConfig.USER_ID before case 2 clears it.
                case 1:
                    mergeCollection();
                    mergeHistory();
                    break;
                case 2:
                    // Clears the persisted login and the static user id, and sets
                    // isRefreshLoginState so other screens can notice the logout, then closes this
                    // screen.
                    App.spUtils.putBoolean("sp_key_isLogin", false);
                    App.spUtils.putString("sp_key_userId", "");
                    App.spUtils.putString("sp_key_phone", "");
                    SysConfig.USER_ID = "";
                    SysConfig.isRefreshLoginState = true;
                    finish();
                    break;
                // Shows whatever DIALOG_MSG holds at that moment. initData then rebuilds the
                // fragments and re-requests account data so the new membership appears. Dismissal
                // resets isSend, so a later payment can show the dialog again, and hides the
                // activation panel.
                case SUCCESS:
                    dialog = new Sk_PayDialog(MyAccountCenter.this, R.style.MyDialog, DIALOG_MSG);
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                            MyAccountCenter.this.setResult(SUCCESS);
                            if (NEEDFINISH)
                                finish();
                            isSend = false;
                            if (contentView.isShown())
                                contentView.setVisibility(View.INVISIBLE);
                        }
                    });
                    initData();

                    break;

                // requestActive sends this message before it assigns the server's error text. The
                // message is handled only after that callback returns, so the dialog already shows
                // the error text.
                case FAIL:
                    dialog = new Sk_PayDialog(MyAccountCenter.this, R.style.MyDialog, DIALOG_MSG);
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Restores the activation-success text so the next success dialog does
                            // not repeat the error.
                            DIALOG_MSG = "您的充值卡已激活成功，您可以在我的帐户中查看套餐有效期~";
                            dialogInterface.dismiss();
                            MyAccountCenter.this.setResult(FAIL);
                            isSend = false;
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive PayInfoMessage events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // The loading dialog must exist before initData, because renderUI calls loading.show().
        loading = ShowUtils.showLoading(this);
        setContentView(R.layout.activity_account_center);
        getWindow().setBackgroundDrawable(null);
        // Binding has to come before initView, which uses the bound buttons and rootView.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Wires the page buttons and prepares the activation overlay. The overlay is inflated once,
     * added to rootView and hidden; activePop shows it and the back key hides it. A focus id
     * pointing at the button itself keeps D-pad focus on it in that direction.
     */
    private void initView() {
        loginOut.setOnClickListener(this);
        loginOut.setNextFocusRightId(R.id.login_out);
        loginOut.setNextFocusDownId(R.id.login_out);
        payHistory.setOnClickListener(this);
        active.setOnClickListener(this);
        active.setNextFocusDownId(R.id.bt_active);
        payHistory.setNextFocusDownId(R.id.bt_pay_history);
        contentView = LayoutInflater.from(this).inflate(R.layout.account_pay_view, null);
        go_active = (Button) contentView.findViewById(R.id.go_active);
        activeImg = (ImageView) contentView.findViewById(R.id.active_img);
        vipNum = (EditText) contentView.findViewById(R.id.active_code);
        rootView.addView(contentView);
        contentView.setVisibility(View.INVISIBLE);
    }

    /**
     * Posts the code and order. Result code 0 sets the success text and calls success_pay; any
     * other code sends FAIL with the server message plus "~". An empty response shows no dialog at
     * all.
     */
    private void requestActive(String order, String activeNum) {
        Map<String, String> maps = new HashMap<>();
        maps.put("pwd", activeNum);
        maps.put("order", order);
        PostRequest postRequest = new PostRequest(HttpAddress.ACTIVE_ACCOUNT, maps,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "激活bean=" + response);
                        if (!StringUtils.isEmpty(response)) {
                            ResultModel molder = new ResultModel(response);
                            if (molder.getCode() == 0) {
                                DIALOG_MSG = "您的充值卡已激活成功，您可以在我的帐户中查看套餐有效期~";
                                success_pay();
                            } else {
                                Message msg = Message.obtain();
                                msg.what = FAIL;
                                mHandler.sendMessage(msg);
                                // Puts focus back on the code field so the user can retype after
                                // the failure dialog.
                                vipNum.requestFocus();
                                DIALOG_MSG = molder.getMsg() + "~";
                            }

                        }
                    }
                });
        App.VRequestQueue.add(postRequest);
    }

    /**
     * When isHeBing is true, merge message 1 is queued ahead of logout message 2. On a non-zero
     * code only a toast appears and the login stays; an empty response does nothing.
     */
    private void LogOut(final Boolean isHeBing) {
        Map<String, String> maps = new HashMap<>();
        maps.put("userId", SysConfig.USER_ID);
        maps.put("guid", SysConfig.UUID);
        PostRequest postRequest = new PostRequest(HttpAddress.LOGIN_OUT, maps,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "退出bean=" + response);
                        if (!StringUtils.isEmpty(response)) {
                            ResultModel molder = new ResultModel(response);
                            if (molder.getCode() == 0) {
                                EventBus.getDefault().post(new RefreshLiveMessageEvent(true));
                                if (isHeBing) {
                                    mHandler.obtainMessage(1).sendToTarget();
                                }
                                mHandler.obtainMessage(2).sendToTarget();
                            } else {
                                Toast.makeText(MyAccountCenter.this, "退出失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        App.VRequestQueue.add(postRequest);
    }

    /**
     * Called from onCreate, from the SUCCESS case and from the back key. Each call removes the
     * previous fragment pair in the same transaction, so fragments never stack in R.id.contents.
     * The buyGold extra shows fragment B; otherwise fragment A is shown. commitAllowingStateLoss
     * does not throw when the state has already been saved.
     */
    private void initData() {
        Intent intent = getIntent();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (fragmentA != null)
            transaction.remove(fragmentA);
        if (fragmentB != null)
            transaction.remove(fragmentB);
        fragmentA = new VipFragmentA();
        fragmentB = new VipFragmentB();
        transaction.add(R.id.contents, fragmentA);
        transaction.add(R.id.contents, fragmentB);
        if (intent.getStringExtra("buyGold") != null && intent.getStringExtra("buyGold").equals("buyGold")) {
            transaction.hide(fragmentA);
            bottom_tip.setText("购买黄金会员");
        } else {
            transaction.hide(fragmentB);
        }

        transaction.commitAllowingStateLoss();
        // getStringExtra returns null when the extra is missing; the TextUtils.isEmpty checks
        // below handle that case.
        isPay = intent.getStringExtra("isPay");
        SINGLEPAY = intent.getBooleanExtra("SinglePay", false);
        CONTENTID = intent.getStringExtra("contentId") == null ? "" : intent.getStringExtra("contentId");
        SERIESID = intent.getStringExtra("seriesCode") == null ? "" : intent.getStringExtra("seriesCode");
        present = getIntent().getStringExtra("present");
        // Coming from a detail or concert page makes a successful payment close this screen and
        // return SUCCESS.
        if (!TextUtils.isEmpty(isPay) && isPay.equals("fromDetail")) {
            DIALOG_MSG = "支付成功";
            NEEDFINISH = true;
            if (SINGLEPAY) {
            }
        } else if (!TextUtils.isEmpty(isPay) && isPay.equals("fromConcert")) {
            DIALOG_MSG = "支付成功";
            NEEDFINISH = true;
        }
        renderUI();
    }

    /**
     * Text for the next Sk_PayDialog. It is reassigned by initData, activePop, requestActive, the
     * back key and the FAIL dismissal, so its value depends on which of these ran last.
     */
    private String DIALOG_MSG = "支付成功";
    /**
     * Shows the loading dialog and posts the user id plus the static series and content ids.
     * fastjson then maps the whole response onto AccountCenterInfo.
     */
    private void renderUI() {
        loading.show();
        Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        params.put("seriesCode", SERIESID);
        params.put("contentId", CONTENTID);
        StringRequest req = new PostRequest(HttpAddress.PERSON_CENTER, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        final ResultModel r = new ResultModel(response);
                        Log.d(TAG, response);
                        // The loading dialog is dismissed on every response; data loads only on result code 0.
                        loading.dismiss();
                        if (r.getCode() == 0) {
                            centerInfo = JSON.parseObject(response, AccountCenterInfo.class);
                            initViewData(centerInfo);
                        }
                    }
                });
        App.VRequestQueue.add(req);
    }
    /**
     * Default value only; initData overwrites it from the intent on every call.
     */
    private String isPay = "PAY";

    /**
     * Expects productsLevel to have at least one entry, because get(0) is read for fragment A's
     * title. Fragment B gets data and a title only when there are exactly two levels.
     */
    private void initViewData(AccountCenterInfo centerInfo) {
        if (fragmentA != null) {
            fragmentA.setAdapterData(centerInfo);
        }
        if (SINGLEPAY) {
            fragmentA.setSinglePay(true, present);
            fragmentB.setSinglePay(true, present);
        } else {
            fragmentA.setSinglePay(false, "");
        }
        if (centerInfo.getData().getView().getProductsLevel().size() == 2) {
            fragmentB.setAdapterData(centerInfo.getData().getView().getProductsLevel().get(1).getList());
            if (centerInfo.getData().getView().getProductsLevel().size() == 2) {
                String levelName2 = centerInfo.getData().getView().getProductsLevel().get(1).getLevelName();
                fragmentB.setTitle(levelName2);
            }
        }

        if (centerInfo.getData().isVip()) {
            vipimg.setBackgroundResource(R.drawable.vip_icon);
        } else {
            vipimg.setBackgroundResource(R.drawable.common_icon);
        }
        String levelName = centerInfo.getData().getView().getProductsLevel().get(0).getLevelName();
        fragmentA.setTitle(levelName);
        // A levelStr entry has the form type_date. For example "A_B" splits into type "A" and end
        // text "B到期". A single entry without "_" shows only the type and hides the end date.
        if (centerInfo.getData().getLevelStr().size() == 1) {
            if (centerInfo.getData().getLevelStr().get(0).contains("_")) {
                normalGoldData = centerInfo.getData().getLevelStr().get(0).split("_");
                tv_gold_type.setText(normalGoldData[0]);
                tv_gold_end.setText(normalGoldData[1] + "到期");
                tv_gold_end.setVisibility(View.VISIBLE);
                ll_vip_super.setVisibility(View.GONE);
                vip_type.setVisibility(View.VISIBLE);
            } else {
                tv_gold_type.setText(centerInfo.getData().getLevelStr().get(0));
                tv_gold_end.setVisibility(View.GONE);
                ll_vip_super.setVisibility(View.GONE);
            }

        } else if (centerInfo.getData().getLevelStr().size() == 2) {
            ll_vip_super.setVisibility(View.VISIBLE);
            normalGoldData = centerInfo.getData().getLevelStr().get(0).split("_");
            whiteGoldData = centerInfo.getData().getLevelStr().get(1).split("_");
            tv_gold_type.setText(normalGoldData[0]);
            tv_gold_end.setText(normalGoldData.length > 1 ? normalGoldData[1] + "到期" : "");
            tv_wgold_type.setText(whiteGoldData[0]);
            tv_wgold_end.setText(whiteGoldData.length > 1 ? whiteGoldData[1] + "到期" : "");
            tv_gold_end.setVisibility(View.VISIBLE);
            ll_vip_super.setVisibility(View.VISIBLE);
        } else {
            tv_gold_type.setText("未开通");
            tv_gold_end.setVisibility(View.GONE);
            ll_vip_super.setVisibility(View.GONE);
        }
        tv_account.setText(UtilsTools.mixPhone(centerInfo.getData().getAccount()));
        // The bottom tip is only useful with two levels, since only then does the down key switch
        // fragments.
        if (!(centerInfo==null) && centerInfo.getData().getView().getProductsLevel().size() == 2) {
            bottomTip.setVisibility(View.VISIBLE);
        }
        // QR generation needs centerInfo, so it starts only after the data has been applied.
        init2Dpic();
    }

    /**
     * Sends type 2 with the current user id and guid; the result is only logged. The same holds
     * for mergeCollection below.
     */
    private void mergeHistory() {
        Map<String, String> collectionMap = new HashMap<>();
        collectionMap.put("userId", SysConfig.USER_ID);
        collectionMap.put("guid", SysConfig.UUID);
        collectionMap.put("type", "2");
        PostRequest collectionPost = new PostRequest(HttpAddress.MERGE_HISTORY, collectionMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "MERGE_HISTORY=" + response);
                        if (!StringUtils.isEmpty(response)) {
                            ResultModel model = new ResultModel(response);
                            if (model.getCode() == 0) {
                                Log.d(TAG, "onResponse: MERGE_HISTORY success");
                            }
                        }
                    }
                });
        App.VRequestQueue.add(collectionPost);
    }

    private void mergeCollection() {
        Map<String, String> collectionMap = new HashMap<>();
        collectionMap.put("userId", SysConfig.USER_ID);
        collectionMap.put("guid", SysConfig.UUID);
        collectionMap.put("type", "2");
        PostRequest historyPost = new PostRequest(HttpAddress.MERGE_COLLECTION, collectionMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "MERGE_COLLECTION=" + response);
                        if (!StringUtils.isEmpty(response)) {
                            ResultModel model = new ResultModel(response);
                            if (model.getCode() == 0) {
                                Log.d(TAG, "onResponse: MERGE_COLLECTION success");
                            }
                        }
                    }
                });
        App.VRequestQueue.add(historyPost);
    }

    /**
     * Also handles the two buttons of the logout dialog, since LogOutNow registers this activity
     * as their listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_pay_history:
                MobclickAgent.onEvent(getApplicationContext(), UMengConstant.MYCOUNT_PAGE_OPEN_VIP);
                startActivity(new Intent(getApplicationContext(), ExpenseActivity.class));
                break;
            case R.id.bt_active:
                activePop();
                break;
            case R.id.login_out:
                LogOutNow();
                break;
            case R.id.btn_hebing:
                LogOut(true);
                break;
            case R.id.btn_no_hebing:
                LogOut(false);
                break;
        }
    }


    /**
     * Needs centerInfo already loaded by renderUI. Each call clears the input and locks D-pad
     * focus inside the overlay.
     */
    private void activePop() {
        contentView.setVisibility(View.VISIBLE);
        contentView.requestFocus();
        vipNum.setText("");
        vipNum.requestFocus();
        vipNum.setNextFocusDownId(R.id.go_active);
        go_active.setNextFocusUpId(R.id.active_code);
        vipNum.setNextFocusLeftId(R.id.active_code);
        vipNum.setNextFocusRightId(R.id.active_code);
        vipNum.setNextFocusUpId(R.id.active_code);
        go_active.setNextFocusDownId(R.id.go_active);
        go_active.setNextFocusRightId(R.id.go_active);
        go_active.setNextFocusLeftId(R.id.go_active);
        DIALOG_MSG = "您的充值卡已激活成功，您可以在我的帐户中查看套餐有效期~";
        activeImg.setImageBitmap(activeBitmap);
        orderUrl = centerInfo.getData().getOrderUrl();
        // The order is everything after the first "=". For "x?order=7" it is "7"; with no "=",
        // indexOf gives -1 and substring(0) keeps the whole URL.
        final String order = orderUrl.substring(orderUrl.indexOf("=") + 1);
        go_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activeNum = vipNum.getText().toString().trim();
                if (TextUtils.isEmpty(activeNum)) {
                    ToastUtils.showShortToast("激活码不能为空");
                } else if (activeNum.length() < 10) {
                    ToastUtils.showShortToast("请输入10位有效数字");
                } else {
                    requestActive(order, activeNum);
                }
            }
        });

    }

    /**
     * The dialog is sized to the full screen, and its two buttons lead to LogOut(true) or
     * LogOut(false) through onClick. Finishing after a logout runs onDestroy, which dismisses the
     * dialog and so fires this dismiss listener.
     */
    private void LogOutNow() {
        View view =  getLayoutInflater().inflate(R.layout.dialog_exit,null);
        Button btn_hebing = (Button) view.findViewById(R.id.btn_hebing);
        Button btn_no_hebing = (Button) view.findViewById(R.id.btn_no_hebing);
        LinearLayout ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
        btn_hebing.setOnClickListener(this);
        btn_no_hebing.setOnClickListener(this);
        dlg = new Dialog(this, R.style.Theme_Transparent);
        dlg.setContentView(ll_root, new LinearLayout.LayoutParams(ScreenUtil.getInstance(this).getScreenWidth(), ScreenUtil.getInstance(this).getScreenHeight()));
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
               Log.i("onEventMainThread", "DISMISS:");
                EventBus.getDefault().post(new RefreshLiveMessageEvent(true));
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-showing dialog before the activity is destroyed prevents a leaked
        // window.
        EventBus.getDefault().unregister(this);
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
        super.onDestroy();
    }

    /**
     * greenrobot EventBus delivers to methods named onEventMainThread on the main thread; any
     * non-null PayInfoMessage counts as a successful payment.
     */
    public void onEventMainThread(PayInfoMessage event) {
        if (event != null) {
            success_pay();

        }
    }


    /**
     * Each purchase URL is orderUrl + "&level=" + level. For example "x?order=7" with level 1
     * gives "x?order=7&level=1". Three 400x400 QR codes are built off the main thread: the
     * fragment bitmaps are posted back through runOnUiThread, while activeBitmap is assigned
     * directly from the worker.
     */
    private void init2Dpic() {
        codeUrl = centerInfo.getData().getOrderUrl() + "&level=" + centerInfo.getData().getView().getProductsLevel().get(0).getLevel();
        if (centerInfo.getData().getView().getProductsLevel().size() == 2) {
            codeUrl2 = centerInfo.getData().getOrderUrl() + "&level=" + centerInfo.getData().getView().getProductsLevel().get(1).getLevel();
        }
        activeUrl = centerInfo.getData().getActiveUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap fragACode = QrBitmapUtils.createQrCode(codeUrl, 400, 400, null);
                final Bitmap fragBCode = QrBitmapUtils.createQrCode(codeUrl2, 400, 400, null);
                Bitmap _success = QrBitmapUtils.createQrCode(activeUrl, 400, 400, null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragmentA.setBitmapResource(fragACode);
                        fragmentB.setBitmapResource(fragBCode);
                    }
                });
                activeBitmap = GetRoundedCornerBitmap(_success);
            }
        }).start();
    }

    /**
     * Draws a black rounded rectangle with a 14-pixel radius as a mask, then draws the source with
     * SRC_IN so that only pixels inside the mask remain and the corners turn transparent. Any
     * exception, including a null input, makes it return the input as given.
     */
    public Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap bitmap1;
        try {
            bitmap1 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap1);
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            final float roundPx = 14;

            paint.setAntiAlias(true);
            // Starts from a fully transparent canvas, so the clipped corners stay transparent.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.BLACK);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, src, rect, paint);
        } catch (Exception e) {
            bitmap1 = bitmap;
        }
        return bitmap1;
    }

    /**
     * Set once a SUCCESS message has been queued, so an activation reply and a PayInfoMessage
     * arriving close together show only one dialog. The SUCCESS dismiss listener resets it.
     */
    private boolean isSend = false;
    private void success_pay() {
        if (!isSend) {
            msg = Message.obtain();
            msg.what = SUCCESS;
            mHandler.sendMessage(msg);
            if (active_dialog != null && active_dialog.isShowing())
                active_dialog.dismiss();
            // The tip text is chosen from whichever fragment is currently visible.
            if (fragmentA.isVisible()) {
                bottom_tip.setText("购买黄金会员");
            } else {
                bottom_tip.setText("购买白金会员");
            }
            isSend = true;
        }
    }

    /**
     * The down key swaps the visible fragment, but only once data has loaded and there are two
     * levels. The back key first closes the activation overlay and consumes the event; otherwise
     * super handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (centerInfo != null) {
                    if (centerInfo.getData().getView().getProductsLevel().size() == 2) {
                        FragmentManager managers = getSupportFragmentManager();
                        FragmentTransaction transaction = managers.beginTransaction();
                        if (fragmentA.isVisible()) {
                            transaction.hide(fragmentA);
                            transaction.show(fragmentB);
                            bottom_tip.setText("购买黄金会员");
                        } else {
                            transaction.hide(fragmentB);
                            transaction.show(fragmentA);
                            bottom_tip.setText("购买白金会员");
                        }
                        transaction.commitAllowingStateLoss();
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if (contentView.isShown()) {
                    DIALOG_MSG = "支付成功";
                    go_active.requestFocus();
                    contentView.setVisibility(View.INVISIBLE);
                    // Rebuilds the fragments and reloads the data after the overlay is closed, as
                    // the SUCCESS case does.
                    initData();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
