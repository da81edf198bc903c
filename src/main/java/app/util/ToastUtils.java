/*
 * Shows short toasts through either the static Utils.context or a given context, and shows server
 * notices in an AlertDialog with one button. show, showMessage and showToastRes only forward to
 * the matching showToast.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import net.braletor.ott.sk.utils.Utils;

/**
 * Short toasts shown with the application context, and a message dialog for server notices.
 */
public class ToastUtils {

    public static void showToast(String text) {
        // Uses Utils.context instead of a caller's context, so it works without an Activity at
        // hand; that field has to be set before the first call.
        Toast.makeText(Utils.context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(Utils.context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast of text, with a second line when extra is not empty.
     */
    public static void showToast(Context context, String text, String extra) {
        // For example, text "Failed" with extra "timeout" shows two lines, while a null or empty
        // extra shows only "Failed".
        String message = TextUtils.isEmpty(extra) ? text : text + "\n" + extra;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        showToast(text);
    }

    public static void showMessage(String text) {
        showToast(text);
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    /**
     * Shows a dialog with a title, the content and one button that closes it.
     */
    public static void showDialog(Context context, String title, String content) {
        // The context must be an Activity, since the dialog needs a window token. A null button
        // listener makes the button only dismiss the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定", null)
                .show();
    }
}
