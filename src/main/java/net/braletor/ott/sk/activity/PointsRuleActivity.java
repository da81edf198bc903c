/*
 * Shows the points rules page in a WebView over the app background. onCreate sets the background,
 * configures the WebView and loads a fixed page URL, and onDestroy releases the WebView.
 */
package net.braletor.ott.sk.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.constant.DownloadImageTask;

public class PointsRuleActivity extends Activity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_rule);
        View bgView = findViewById(R.id.main_bg_view);
        if (TextUtils.isEmpty(AppConfig.MAIN_BG_URL)) {
            bgView.setBackgroundResource(R.drawable.app_back);
        } else {
            new DownloadImageTask(bgView).execute(AppConfig.MAIN_BG_URL);
        }
        webView = findViewById(R.id.wv_rule);
        // A colour of 0 is fully transparent, so the background view shows through the page.
        webView.setBackgroundColor(0);
        // The page's scripts need JavaScript and DOM storage turned on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        String url = "https://img.service.example/static/h5/pointsRule.html";
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying and clearing the WebView releases it once the activity ends.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
