/*
 * Shows an agreement screen in which a WebView displays the service or privacy page, depending on
 * which of two page buttons last gained focus, while agree and refuse buttons close the screen.
 * Agreeing stores a consent flag and, unless a player setup is already recorded, posts device
 * details to a statistics service. The state in the reply selects codec and player preferences or
 * opens a player check screen. Refusing, or leaving the app, starts MainActivity with an exit
 * extra. Key handling swallows Back and holds D-pad focus on some buttons.
 */
package net.braletor.ott.sk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import app.event.Flag;
import app.net.PostStringRequest;
import app.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.constant.DownloadImageTask;
import net.braletor.ott.sk.model.DeviceModel;
import net.braletor.ott.sk.model.ResultModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreementActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener {


    public Button agreeServiceButton;
    public Button privacyButton;
    public Button agreeButton;
    public Button refuseButton;
    public WebView webView;

    /**
     * Last page button to gain focus. Only onFocusChange sets it, and dispatchKeyEvent reads it on
     * LEFT; it stays null until a page button is focused.
     */
    public View focusedView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        View root_view = findViewById(R.id.main_bg_view);
        // With no configured background URL the bundled drawable is used; otherwise the image is
        // fetched asynchronously onto the root view.
        if (TextUtils.isEmpty(AppConfig.MAIN_BG_URL)) {
            root_view.setBackgroundResource(R.drawable.app_back);
        } else {
            DownloadImageTask task = new DownloadImageTask(root_view);
            task.execute(AppConfig.MAIN_BG_URL);
        }
        agreeServiceButton = findViewById(R.id.agree_service);
        privacyButton = findViewById(R.id.agree_privacy);
        agreeButton = findViewById(R.id.btn_agree);
        refuseButton = findViewById(R.id.btn_refuse);

        webView = findViewById(R.id.pop_agree);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 WebView blocks mixed content by default; this lets the pages load http
            // resources over https.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebViewClient(new AgreementWebViewClient());


        agreeServiceButton.setOnFocusChangeListener(this);
        privacyButton.setOnFocusChangeListener(this);
        agreeButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);


        // The service page is shown first to match agreeServiceButton, but initial focus goes to
        // agreeButton.
        webView.loadUrl("https://img.media-portal.example/static/h5/service.html");
        agreeButton.requestFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are intercepted; every other event, and any key not consumed below,
        // goes to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT re-requests focus on the last focused page button, then still falls
                    // through to the default dispatch.
                    if (focusedView == agreeServiceButton) {
                        agreeServiceButton.requestFocus();
                    } else if (focusedView == privacyButton) {
                        privacyButton.requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // RIGHT is consumed while agree or refuse has focus, so focus cannot move
                    // right from them.
                    if (agreeButton.hasFocus() || refuseButton.hasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // Back is consumed, so the user must agree or refuse.
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 用户离开应用
     */
    @Override
    public void onUserLeaveHint() {
        // Pressing Home or switching tasks ends this screen and asks MainActivity to exit.
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("exit", true);
        startActivity(i);
        finish();
    }

    /**
     * 收集片源类型
     */
    public final void reportPlayerCheck() {
        // The body carries the guid and the device description, the reply goes to checkPlayer, and
        // the request joins the app-wide queue.
        Map<String, String> param = new HashMap<>();
        param.put("guid", AppConfig.GUID);
        param.put("deviceInfo", new DeviceModel().toString());
        PostStringRequest req = new PostStringRequest("https://rpt.media-portal.example/statistic/checkplayer", param, this::checkPlayer);
        App.VRequestQueue.add(req);
    }

    /**
     * 片源请求回调
     *
     * @param result 检测结果
     */
    private void checkPlayer(String result) {
        Log.i(logTag, "checkPlayer: " + result);
        // Only code 0 is handled. The data must be a JSON object with an integer state; a missing
        // or non-integer state throws JSONException, which is logged, and no preference changes.
        ResultModel model = new ResultModel(result);
        if (model.getCode() == 0) {
            int p;
            try {
                JSONObject json = new JSONObject(model.getData());
                p = json.getInt("state");
                applyPlayerState(p);
            } catch (JSONException e) {
                Log.e(logTag, "Exception: " + e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == agreeButton) {
            App.spUtils.putBoolean("agreement", true);
            Log.i(logTag, "isAlter: " + App.spUtils.getBoolean("sp_key_isAlter"));
            // applyPlayerState sets sp_key_isAlter to true for states 1 to 3, so each agreement
            // reports again until one of those states is stored. The activity finishes right after
            // queuing the request.
            if (!App.spUtils.getBoolean("sp_key_isAlter")) {
                reportPlayerCheck();
            }
        } else if (v == refuseButton) {
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra("exit", true);
            startActivity(i);
        } else {
            // Clicks from any other view leave the screen open.
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before it is torn down.
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        if (webView != null) {
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Maps the reported state to stored preferences. For example, 1 sets FORMAT_265 on and
     * PLAYER_EXO off, 2 sets both off and 3 sets both on. Each of these three then sets VIDEO_4K
     * and sp_key_isAlter to true and posts a Flag. A state of -1 opens CheckPlayerActivity with
     * fromMain and writes nothing; any other value is ignored.
     */
    public final void applyPlayerState(int p) {
        switch (p) {
            case 1:
                App.spUtils.saveBoolean("FORMAT_265", true, true);
                App.spUtils.saveBoolean("PLAYER_EXO", false, true);
                break;
            case 2:
                App.spUtils.saveBoolean("FORMAT_265", false, true);
                App.spUtils.saveBoolean("PLAYER_EXO", false, true);
                break;
            case 3:
                App.spUtils.saveBoolean("FORMAT_265", true, true);
                App.spUtils.saveBoolean("PLAYER_EXO", true, true);
                break;
            case -1:
                startActivity(new Intent(activity, CheckPlayerActivity.class).putExtra("fromMain", true));
                return;
            default:
                return;
        }
        App.spUtils.saveBoolean("VIDEO_4K", true, true);
        App.spUtils.saveBoolean("sp_key_isAlter", true, true);
        // MainActivity's subscriber asks for the ads now that they may be shown.
        EventBus.getDefault().post(new Flag());
    }

    /**
     * 焦点加载页面
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus acts; on focus loss the current page stays.
        if (hasFocus) {
            loadPageForView(v);
            focusedView = v;
        }
    }

    /**
     * Views other than the two page buttons leave the loaded page unchanged.
     */
    public final void loadPageForView(View v) {
        if (v == agreeServiceButton) {
            webView.loadUrl("https://img.media-portal.example/static/h5/service.html");
        } else if (v == privacyButton) {
            webView.loadUrl("https://img.media-portal.example/static/h5/privacy.html");
        }
    }

    /**
     * 提用户协议的WebViewClient
     */
    public class AgreementWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After each page finishes loading, the WebView is moved to a hardware layer.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }
}
