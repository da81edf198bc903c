/*
 * Base for the app's plain activities. On creation it stores itself as a Context and applies a
 * saturation filter to the whole window: zero when AppConfig.isGray is set, full otherwise. If the
 * subclass then supplies a nonzero layout, it sets that layout and calls initViews. Lifecycle
 * callbacks log under the subclass name. When ChannelChecker.isSpid232 holds, resume starts page
 * statistics and pause ends them.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import app.stat.StatInterface;

import app.util.ChannelChecker;
import app.util.DeviceUtils;
import app.util.SaturationFilter;

import net.braletor.ott.sk.constant.AppConfig;

public abstract class BaseActivity extends Activity
{
    public    Context   activity;
    public    final String   logTag = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(logTag, "onCreate.");

        this.activity=this;

        if(AppConfig.isGray){
            SaturationFilter.getInstance().applySaturation(getWindow().getDecorView(), 0f);
        }else{
            SaturationFilter.getInstance().applySaturation(getWindow().getDecorView(), 1f);
        }

        // A subclass returning 0 skips both setContentView and initViews, and sets up its own
        // views.
        if(0 != getLayoutId())
        {
            setContentView(getLayoutId());
            initViews(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "onDestroy.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(logTag, "onPause.");
        if(ChannelChecker.isSpid232()){
            StatInterface.recordPageEnd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume.");
        if(ChannelChecker.isSpid232()){
            // The page name comes from DeviceUtils.getTopActivityName and pairs with the
            // recordPageEnd call in onPause.
            StatInterface.recordPageStart(activity, DeviceUtils.getTopActivityName(activity));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(logTag, "onStop.");
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /********************abstract function block********************/
    public abstract int getLayoutId();
    public abstract void initViews(final Bundle savedInstanceState);

    /**
     * Treats an activity as gone when it is null, finishing, or destroyed. The destroyed check
     * runs only from API 17, where isDestroyed was added.
     */
    public static boolean isActivityGone(Activity act){
        if(act == null || act.isFinishing()){
            return true;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && act.isDestroyed()){
            return true;
        }
        return false;
    }
}
