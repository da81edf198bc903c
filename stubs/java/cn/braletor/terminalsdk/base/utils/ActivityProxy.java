package cn.braletor.terminalsdk.base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the terminal SDK's activity tracking: the app's live activities, the last one
 * created or resumed on top.
 */
public class ActivityProxy {
    static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    public static Activity getTopAcitivty() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
