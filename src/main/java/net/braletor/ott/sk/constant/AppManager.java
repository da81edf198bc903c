package net.braletor.ott.sk.constant;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import net.braletor.ott.sk.activity.CategoryActivity;
import net.braletor.ott.sk.activity.CommonVipActivity;
import net.braletor.ott.sk.activity.HorizontalTopicActivity;
import net.braletor.ott.sk.activity.LiveDetailActivity;
import net.braletor.ott.sk.activity.MovieDetailsActivity;
import net.braletor.ott.sk.activity.VerticalTopicActivity;

/**
 * 应用内跳转: opens a screen by an action name, as the notice and exit dialogs ask. The dispatch
 * is LoadingActivity.jumpByAction's: Category passes columnId, VIP a fixed "jump" value, the rest
 * contentId; an empty or unknown action opens nothing.
 */
public class AppManager {

    private static AppManager instance;

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void internalAction(Context context, String action, String contentId, String columnId) {
        Log.i("AppManager", "action=" + action + ", contentId=" + contentId + ", columnId=" + columnId);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case "Detail":
                context.startActivity(new Intent(context, MovieDetailsActivity.class)
                        .putExtra("contentId", contentId));
                break;
            case "Live":
                context.startActivity(new Intent(context, LiveDetailActivity.class)
                        .putExtra("contentId", contentId));
                break;
            case "VIP":
                context.startActivity(new Intent(context, CommonVipActivity.class)
                        .putExtra("jump", "VIP"));
                break;
            case "HTopic":
                context.startActivity(new Intent(context, HorizontalTopicActivity.class)
                        .putExtra("contentId", contentId));
                break;
            case "VTopic":
                context.startActivity(new Intent(context, VerticalTopicActivity.class)
                        .putExtra("contentId", contentId));
                break;
            case "Category":
                context.startActivity(new Intent(context, CategoryActivity.class)
                        .putExtra("columnId", columnId));
                break;
            default:
                break;
        }
    }
}
