/*
 * Builds the app's dialogs: a spinning loading indicator, a clear-all-cache confirmation, a
 * return-or-exit confirmation and a full-screen tip that runs a callback when tapped. Each method
 * inflates a layout and wires clicks either to dismiss the dialog or to run a caller action, which
 * is a clickOperation callback or an activity change. showLoading and showAlertTips return the
 * dialog without showing it, so the caller must call show(). showDelAll and showConfirmDialog show
 * the dialog themselves.
 */
package net.braletor.ott.sk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.MainActivity;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.view.FullScreenDialog;

public class ShowUtils {

	/**
	 * 加载中提示弹框
	 */
	public static Dialog showLoading(final Activity context) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_loading, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_loading);
		// The rotation starts only if the animation loads as non-null. The linear interpolator
		// keeps the spin at a constant speed instead of easing on each turn.
		Animation rotate = AnimationUtils.loadAnimation(context, R.anim.sk_rotate_circle);
		if (rotate != null){
			rotate.setInterpolator(new LinearInterpolator());
			iv.startAnimation(rotate);
		}
		final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
		dialog.setCancelable(true);
		// Cancelling, for example with the back key, finishes the whole activity and not just the
		// dialog, so backing out of a load leaves the screen.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				context.finish();
			}
		});
		dialog.setContentView(view);
		return dialog;
	}

	/**
	 * 清除历史记录弹框
	 */
	public static void showDelAll(final Context context ,final clickOperation itemClickListener) {
        final Dialog dialog = FullScreenDialog.getInstance(context, R.layout.dialog_history_delete);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.tv_dialog_history)).setText("确定删除全部缓存吗?");
        // The button with the confirm id gets the cancel label and the button with the cancel id
        // gets the delete label, so the texts set here decide each button's role.
        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_dialog_history_confirm);
		bt_cancel.setText("取   消");
        Button bt_delete = (Button) dialog.findViewById(R.id.bt_dialog_history_cancel);
		bt_delete.setText("删除全部");
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bt_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a null listener the delete button does nothing and the dialog stays open.
                // Otherwise the deletion runs first and the dialog is dismissed after it.
                if(itemClickListener!=null) {
                	itemClickListener.click();
					dialog.dismiss();
				}
            }
        });
    }

	/**
	 * mContext is cast to Activity in two handlers, so it must be an Activity. Cancel only
	 * dismisses the dialog, while exit dismisses it and finishes the screen.
	 */
	public static void showConfirmDialog(final Context mContext) {
		final Dialog confirmDlg = FullScreenDialog.getInstance(mContext, R.layout.dialog_outawake_confirm);
		confirmDlg.setCancelable(true);
		Button enter = (Button) confirmDlg.findViewById(R.id.dialog_outawake_enter);
		Button cancel = (Button) confirmDlg.findViewById(R.id.dialog_outawake_cancel);
		Button exit = (Button) confirmDlg.findViewById(R.id.dialog_outawake_exit);
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDlg.dismiss();
				// Enter clears the out-awake flag before opening MainActivity and finishing the
				// current screen.
				SysConfig.IsOutAwake = false;
				mContext.startActivity(new Intent(mContext, MainActivity.class));
				((Activity) mContext).finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDlg.dismiss();
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDlg.dismiss();
				((Activity) mContext).finish();
			}
		});
		confirmDlg.show();
	}

	/**
	 * A no-argument callback that the dialogs here run for their main action.
	 */
	public interface clickOperation{
		void click();
	}


	/**
	 *
	 * @param tips 点击空白区域提示
	 */
	public static Dialog showAlertTips(final Context context, final String tips, final clickOperation operation) {
		View view = View.inflate(context, R.layout.dialog_common, null);
		TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
		// An empty or null tips value keeps the title text from the layout.
		if (!TextUtils.isEmpty(tips)) {
			title.setText(tips);
		}
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.dialog_common_rl);

		final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
		dialog.setCancelable(true);
		// The content view is sized to the full screen width and height, so the tappable area
		// covers the display.
		dialog.setContentView(view, new LinearLayout.LayoutParams(ScreenUtil.getInstance(context).getScreenWidth(), ScreenUtil.getInstance(context).getScreenHeight()));
		// The dialog is dismissed before the callback runs, so the operation sees it already
		// closed.
		rl.setOnClickListener(v -> {
			dialog.dismiss();
			if (operation != null) {
				operation.click();
			}
		});
		return dialog;
	}
}
