/*
 * Payment screen with two payment pages in a ViewPager and a three-minute order timer. onCreate
 * sets the layout, registers on the event bus and binds the views. loadData then builds the two
 * fragments, queues an order request, attaches the adapter and starts the timer, and finally the
 * page listener is added. The order request's reply fills a Bundle that was already given to the
 * second fragment as its arguments. The screen finishes on a Slot or Token event, or through the
 * callback of the order-invalid dialog shown when the timer ends; onDestroy cancels the timer and
 * unregisters from the bus.
 */
package net.braletor.ott.sk.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.TabFragmentAdapter;
import app.event.Slot;
import app.event.Token;
import app.net.PostStringRequest;
import app.ui.base.BaseFragmentActivity;
import app.ui.fragment.AlipayFragment;
import app.ui.fragment.WxPayFragment;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.model.JgOrderModel;
import net.braletor.ott.sk.model.ResultModel;

/**
 * 支付入口
 */
public class JMGOPayActivity extends BaseFragmentActivity {

    private TextView            tvAliPay;
    private TextView            tvWxPay;
    private ImageView           ivWxIcon;
    private ImageView           ivZfbIcon;
    private View                wxView;
    private View                zfbView;
    private ViewPager           viewPager;
    private List<Fragment>      fragments;
    private WxPayFragment       wxPayFragment;
    private AlipayFragment      zfbPayFragment;
    // The order expires after three minutes
    private CountDownTimer      timeoutTimer = new CountDownTimer(180*1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        // Called once the 180000 ms have run out; the 1000 ms ticks do nothing.
        @Override
        public void onFinish() {
            handleTimeout();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jmgopay);
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        loadData();
        // The listener is added after setupAdapter has selected page 0, so it does not run for the
        // initial page, which setupAdapter styles by hand.
        addPageListener();
    }

    private void handleTimeout() {
        showOrderInvalid();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from firing after the activity is gone.
        timeoutTimer.cancel();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Either a Slot or a Token event closes the screen, and null events are ignored.
     */
    @Subscribe
    public void onEventMainThread(Slot slot) {
        if (null == slot) {
            return;
        }
        finish();
    }

    @Subscribe
    public void onEventMainThread(Token token) {
        if (null == token) {
            return;
        }
        finish();
    }


    private void addPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 holds the first payment fragment and page 1 the second. Each case
                // highlights its own tab text and icon, resets the other tab, and shows only its
                // own indicator view.
                switch (i){
                    case 0:
                        tvWxPay.setTextColor(getResources().getColor(R.color.pay_text_color_select));
                        tvAliPay.setTextColor(getResources().getColor(R.color.pay_text_color));
                        ivWxIcon.setImageResource(R.drawable.wx_icon_focus);
                        ivZfbIcon.setImageResource(R.drawable.zfb_icon);
                        wxView.setVisibility(View.VISIBLE);
                        zfbView.setVisibility(View.GONE);
                        break;
                    case 1:
                        tvAliPay.setTextColor(getResources().getColor(R.color.pay_text_color_select));
                        tvWxPay.setTextColor(getResources().getColor(R.color.pay_text_color));
                        ivZfbIcon.setImageResource(R.drawable.zfb_icon_focus);
                        ivWxIcon.setImageResource(R.drawable.wx_icon);
                        wxView.setVisibility(View.GONE);
                        zfbView.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initViews() {
        tvAliPay = (TextView) findViewById(R.id.ali_pay);
        tvWxPay = (TextView) findViewById(R.id.wx_pay);
        ivWxIcon = (ImageView) findViewById(R.id.wx_icon);
        ivZfbIcon = (ImageView) findViewById(R.id.zfb_icon);
        wxView = findViewById(R.id.wx_view);
        zfbView = findViewById(R.id.zfb_view);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }


    /**
     * Order matters: the fragments must exist before the adapter takes the list, and the timer
     * starts once the pages are set.
     */
    private void loadData(){
        initFragments();
        setupAdapter();
        startTimer();
    }


    private void initFragments() {
        fragments = new ArrayList<>();
        wxPayFragment = new WxPayFragment();
        zfbPayFragment = new AlipayFragment();
        Bundle bundle = getIntent().getExtras();
        // Without extras, neither fragment gets arguments and the list stays empty, so the pager
        // shows no pages.
        if (null ==  bundle){return;}
        wxPayFragment.setArguments(bundle);
        // The first fragment receives the extras directly, while the second gets the order bundle
        // built in requestPayOrder.
        requestPayOrder(bundle);
        fragments.add(wxPayFragment);
        fragments.add(zfbPayFragment);

    }

    private void requestPayOrder(Bundle bundle) {
        String productId = bundle.getString("productId");
        String contentId = bundle.getString("contentId");
        String title = bundle.getString("title");
        boolean isSinglePay = bundle.getBoolean("isSinglePay");
        // An empty or missing productId skips the order request, leaving the second fragment
        // without arguments.
        if (!TextUtils.isEmpty(productId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("productId", productId);
            params.put("contentId", contentId);
            params.put("userId", AppConfig.USER_ID);
            params.put("ip", NetworkUtils.getIpAddress());
            params.put("payType", "ali");
            // Filled in once the order response arrives
            final Bundle orderBundle = new Bundle();
            PostStringRequest jgOrderRequest = new PostStringRequest("https://billing.service.example/cms/pay/jianGuoOrder", params,
                    response -> fillOrderBundle(orderBundle, title,isSinglePay,response));
            App.VRequestQueue.add(jgOrderRequest);
            // The bundle is attached while still empty. fillOrderBundle writes the order fields
            // into this same object when the reply arrives.
            zfbPayFragment.setArguments(orderBundle);
        }
    }

    /**
     * Writes only on a code 0 reply. JgOrderModel is built from the data string, and its subject,
     * total fee, trade number and code URL are stored along with the title and the single-pay
     * flag.
     */
    private void fillOrderBundle(Bundle orderBundle, String title , boolean isSinglePay, String response) {
        Log.d(logTag, "onResponse: " + response);
        ResultModel model = new ResultModel(response);
        if (model.getCode() == 0) {
            JgOrderModel orderModel = new JgOrderModel(model.getData());
            orderBundle.putString("title",title);
            orderBundle.putString("productName",orderModel.getSubject());
            orderBundle.putString("productPrice",orderModel.getTotalFee());
            orderBundle.putString("orderId",orderModel.getOutTradeNo());
            orderBundle.putString("codeUrl",orderModel.getCodeUrl());
            orderBundle.putBoolean("isSinglePay",isSinglePay);
        }
    }

    /**
     * Selects page 0 and styles its tab directly, because the page listener is not attached yet.
     */
    private void setupAdapter(){
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        tvWxPay.setTextColor(getResources().getColor(R.color.pay_text_color_select));
        ivWxIcon.setImageResource(R.drawable.wx_icon_focus);
        wxView.setVisibility(View.VISIBLE);
    }


    private void startTimer(){
        timeoutTimer.start();
    }

    private void showOrderInvalid() {
        timeoutTimer.cancel();
        // The timer is stopped first, then a dialog with the order-invalid text is shown whose
        // callback finishes the activity.
        DialogUtils.createDialog(activity, getString(R.string.order_invalid), () -> finish()).show();
    }

    /**
     * Static accessors expose this instance's tab text, icon and indicator views to code that
     * holds a reference to the activity.
     */
    public static TextView getWxPayText(JMGOPayActivity payActivity) {
        return payActivity.tvWxPay;
    }
    public static TextView getAliPayText(JMGOPayActivity payActivity) {
        return payActivity.tvAliPay;
    }
    public static ImageView getWxIcon(JMGOPayActivity payActivity) {
        return payActivity.ivWxIcon;
    }
    public static ImageView getZfbIcon(JMGOPayActivity payActivity) {
        return payActivity.ivZfbIcon;
    }
    public static View getWxView(JMGOPayActivity payActivity) {
        return payActivity.wxView;
    }
    public static View getZfbView(JMGOPayActivity payActivity) {
        return payActivity.zfbView;
    }
}
