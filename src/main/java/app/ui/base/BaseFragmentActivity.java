/*
 * Base for fragment activities. On creation it stores itself as a Context and applies zero or full
 * saturation to the window depending on AppConfig.isGray. Each lifecycle step is logged before
 * calling through to the superclass. When ChannelChecker.isSpid232 holds, it records page start on
 * resume and page end on pause.
 */
package app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import app.stat.StatInterface;

import app.util.ChannelChecker;
import app.util.DeviceUtils;
import app.util.SaturationFilter;

import net.braletor.ott.sk.constant.AppConfig;

public abstract class BaseFragmentActivity extends FragmentActivity
{
    public    Context   activity;
    public    final String   logTag = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d(logTag, "onCreate.");
        super.onCreate(savedInstanceState);

        this.activity = this;

        if(AppConfig.isGray){
            SaturationFilter.getInstance().applySaturation(getWindow().getDecorView(), 0f);
        }else{
            SaturationFilter.getInstance().applySaturation(getWindow().getDecorView(), 1f);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(logTag, "onDestroy.");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Log.d(logTag, "onPause.");
        super.onPause();
        if(ChannelChecker.isSpid232()){
            StatInterface.recordPageEnd();
        }
    }

    @Override
    public void onResume() {
        Log.d(logTag, "onResume.");
        super.onResume();
        if(ChannelChecker.isSpid232()){
            // Starts a statistics page named by DeviceUtils.getTopActivityName; onPause ends it
            // with recordPageEnd.
            StatInterface.recordPageStart(activity, DeviceUtils.getTopActivityName(activity));
        }
    }

    @Override
    public void onStop() {
        Log.d(logTag, "onStop.");
        super.onStop();
    }
}
