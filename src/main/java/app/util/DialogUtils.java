/*
 * Builds two kinds of dialog on the transparent theme: a loading dialog with a rotating image, and
 * a message dialog whose single button closes it and then runs an optional listener. The other
 * factory methods only forward to these two builders with the same arguments. createMessageDialog
 * reuses the message builder with no listener and makes that dialog cancelable.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.braletor.ott.sk.R;

/**
 * The app's dialogs: a loading spinner, and a message with one button. Every method returns the
 * dialog unshown; the caller calls show().
 */
public class DialogUtils {

    /**
     * Called when the button of a message dialog is pressed, after the dialog is dismissed.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * A transparent dialog with a turning spinner. Back dismisses it.
     */
    public static Dialog createLoadingDialog(Context context) {
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_loading, null);
        ImageView spinner = (ImageView) view.findViewById(R.id.iv_loading);
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.sk_rotate_circle);
        // A linear interpolator keeps the speed constant.
        rotate.setInterpolator(new LinearInterpolator());
        // Started before the dialog is attached; the rotation plays once the dialog draws the
        // view.
        spinner.startAnimation(rotate);
        Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        // Back cancels the spinner quietly: this class attaches no cancel callback, so callers
        // that need to react must set their own.
        dialog.setCancelable(true);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * The loading dialog, shown while a payment request is prepared.
     */
    public static Dialog createWaitDialog(Activity activity) {
        return createLoadingDialog(activity);
    }

    /**
     * A message with a confirm button that runs listener. Back does not close it, so the listener
     * always runs.
     */
    public static Dialog createConfirmDialog(Context context, String message, final OnConfirmListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        Button confirm = (Button) view.findViewById(R.id.btn_confirm);
        // Final so the click listener below can dismiss this same instance.
        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback lets the listener open another dialog or finish
                // the activity without this one still on screen.
                dialog.dismiss();
                // With a null listener the button only closes the dialog, which is how
                // createMessageDialog uses it.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // Gives the button focus at once, so the first confirm key press goes to it without any
        // navigation.
        confirm.requestFocus();
        return dialog;
    }

    public static Dialog createDialog(Context context, String message, OnConfirmListener listener) {
        return createConfirmDialog(context, message, listener);
    }

    /**
     * Despite its name this only builds the dialog; it is not shown until the caller calls show().
     */
    public static Dialog showConfirmDialog(Context context, String message, OnConfirmListener listener) {
        return createConfirmDialog(context, message, listener);
    }

    public static Dialog createRetryDialog(Context context, String message, OnConfirmListener listener) {
        return createConfirmDialog(context, message, listener);
    }

    /**
     * A message with a button that only closes it; Back closes it too.
     */
    public static Dialog createMessageDialog(Context context, String message) {
        Dialog dialog = createConfirmDialog(context, message, null);
        // Overrides the non-cancelable setting from createConfirmDialog; since the listener is
        // null, closing with Back skips nothing.
        dialog.setCancelable(true);
        return dialog;
    }
}
