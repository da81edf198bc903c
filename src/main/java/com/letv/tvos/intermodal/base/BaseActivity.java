package com.letv.tvos.intermodal.base;

import android.app.Activity;
import android.os.Bundle;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of all live activities so they can be finished together.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Shared by all subclasses. An activity is added in onCreate and removed in both finish and
     * onDestroy. Removing an activity that is already gone does nothing, so the double removal is
     * harmless.
     */
    public static List<Activity> activities = new ArrayList<Activity>();

    public static void finishAll() {
        // finish() removes entries from the list, so iterate over a copy
        List<Activity> snapshot = new ArrayList<Activity>(activities);
        for (int i = 0; i < snapshot.size(); i++) {
            Activity activity = snapshot.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        activities.remove(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activities.remove(this);
    }
}
