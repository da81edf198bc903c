/*
 * Builds the app's toasts, progress dialogs and custom dialogs. Each custom dialog inflates a
 * layout into a Dialog themed with Theme_Transparent and wires its buttons or grid items to a
 * callback from the caller. Most builders return the dialog without showing it, so the caller must
 * call show(); showDelAll instead shows its dialog itself and returns nothing. Each click handler
 * runs the caller's callback and dismisses the dialog, so callers need not keep a reference just
 * to close it. The three nested interfaces are the callback types these builders accept.
 */
package net.braletor.ott.sk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.BaseActivity;
import net.braletor.ott.sk.activity.OFFLineActivity;
import net.braletor.ott.sk.adapter.GVPathAdapter;
import net.braletor.ott.sk.model.USBMolder;

public class ShowUtils {

    public static void showMsg(Context context, String string) {
        // Short toast; the context must be able to show UI, so pass an Activity or the application
        // context.
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns the caller's ProgressDialog into a cancelable spinner with a fixed loading message and
     * shows it at once; exitProgressDialog is the matching close call.
     */
    public static void showProgressDialog(ProgressDialog pd) {
        pd.setMessage("玩命加载中...");
        pd.setCancelable(true);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
    }

    public static void exitProgressDialog(ProgressDialog pd) {
        // The isShowing check means calling this on a dialog that is not showing does nothing.
        if (pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Builds a full-screen loading dialog with a rotating image for an Activity and returns it
     * unshown; only the inner dialog_view layout becomes the dialog content.
     */
    public static Dialog showLoading(final Activity context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_progressdealog, null);// 得到加载view
        RelativeLayout layout = v.findViewById(R.id.dialog_view);
        ImageView iv_loading = v.findViewById(R.id.iv_loading);
        // 加载动画
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.sk_rotate_circle);
        // 动画旋转时更平滑
        if (operatingAnim != null) {
            // A linear interpolator keeps the rotation at constant speed; the animation starts
            // only when the resource loaded.
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            iv_loading.startAnimation(operatingAnim);
        }
        // 创建自定义样式dialog
        final Dialog loadingDialog = new Dialog(context, R.style.Theme_Transparent);
        // Inside OFFLineActivity neither touching outside nor pressing back cancels the dialog; in
        // every other activity it is cancelable.
        if (context instanceof OFFLineActivity) {
            loadingDialog.setCancelable(false);
        } else {
            loadingDialog.setCancelable(true);
        }

        // Width and height come from ScreenUtil, so the content layout params below cover the
        // whole screen.
        int screenWidth = ScreenUtil.getInstance(context).getScreenWidth();
        int screenHeight = ScreenUtil.getInstance(context).getScreenHeight();

        // 设置布局
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(screenWidth, screenHeight));
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Outside OFFLineActivity, back finishes the host Activity as well as closing the
                // dialog, and the key is consumed. For other keys, or in OFFLineActivity, false is
                // returned and the dialog's own handling runs, which does not cancel it there
                // because it was made non-cancelable.
                if (keyCode == KeyEvent.KEYCODE_BACK&&!(context instanceof OFFLineActivity)) {//拦截返回键,离线界面下不处理
                    context.finish();
                    dialog.dismiss();
                    flag = true;
                }
                return flag;
            }
        });
        //判断网络是否连接
        if(NetStateUtils.isNetworkAvailable(context)&& NetStateUtils.isActiveNetworkAvailable(context)){
            // The check needs both NetStateUtils tests to pass, and its result only goes to the
            // log; the returned dialog is the same either way.
            Log.d(">>","联网成功");
        }else{
            if(context instanceof BaseActivity){
            }
            Log.d(">>","联网失败");
        }
        return loadingDialog;
    }

    /**
     * 下载提示选择文件路径
     */
    public static Dialog showChooseDownLoadPath(Context context, List<USBMolder> gardenList, View  rootview,final ShowUtils.ClickBackCall backCall) {
        // Shows gardenList in a grid through GVPathAdapter; the dialog is returned unshown and is
        // cancelable.
        View popView = View.inflate(context,R.layout.popwindow_choose_down_path, null);
        GridView gv_path = popView.findViewById(R.id.gv_path);
        GVPathAdapter gvPathAdapter = new GVPathAdapter(context,gardenList);
        gv_path.setAdapter(gvPathAdapter);

        // 创建自定义样式dialog
        final Dialog loadingDialog = new Dialog(context, R.style.Theme_Transparent);
        loadingDialog.setCancelable(true);

        // 设置布局
        loadingDialog.setContentView(popView);

        // Back is caught on rootview, not on the dialog: it closes the dialog if showing, then
        // returns false so rootview's default key handling still runs. This replaces any key
        // listener rootview already had.
        rootview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    if(loadingDialog!=null&&loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
                return false;
            }
        });
        gv_path.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is passed unchanged, so it indexes gardenList in adapter
                // order. With a null backCall a tap neither reports nor closes the dialog.
                if(backCall!=null){
                    backCall.positionChoose(position);
                    if(loadingDialog!=null&&loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }

            }
        });
        return loadingDialog;
    }
    /**
     * 显示提示框
     */
    public static Dialog showAlertTips(final Context context,String middleString,String btnString,final clickOperation clickOperation) {
        // One-button tip dialog returned unshown; TextUtils.isEmpty treats null and "" alike, so
        // either argument left empty keeps the layout's default text.
        View popView = View.inflate(context,R.layout.dialog_alert_tips, null);
        TextView tv_tips = popView.findViewById(R.id.tv_tips);
        TextView btn_text = popView.findViewById(R.id.btn_text);
        if(!TextUtils.isEmpty(middleString))tv_tips.setText(middleString);
        if(!TextUtils.isEmpty(btnString))btn_text.setText(btnString);
        RelativeLayout rl_confirm = popView.findViewById(R.id.rl_confirm);

        // 创建自定义样式dialog
        final Dialog loadingDialog = new Dialog(context, R.style.Theme_Transparent);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(popView);
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when click() runs, and a null clickOperation
                // makes the button just close it.
                loadingDialog.dismiss();
                if(clickOperation!=null){
                    clickOperation.click();
                }
            }
        });
        return loadingDialog;
    }


    /**
     * Confirm/cancel dialog that is shown immediately and not returned, so only its two buttons or
     * cancelling can close it.
     */
    public static void showDelAll(final Context context, final clickOperation clickOperation) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comfirm, null);
        final LinearLayout ll_root = view.findViewById(R.id.ll_root);
        Button btn_confirm = view.findViewById(R.id.btn_comfirm);

        final AlertDialog dlg_confirm = new android.app.AlertDialog.Builder(context, R.style.Theme_Transparent).create();
        // show() must come first: AlertDialog installs its own content on first show, so a
        // setContentView made before it would be replaced.
        dlg_confirm.show();
        int screenWidth = ScreenUtil.getInstance(context).getScreenWidth();
        int screenHeight = ScreenUtil.getInstance(context).getScreenHeight();
        dlg_confirm.setContentView(ll_root, new LinearLayout.LayoutParams(screenWidth, screenHeight));
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm runs the callback before dismissing; cancel only dismisses.
                if (clickOperation != null) {
                    clickOperation.click();
                }
                dlg_confirm.dismiss();
            }
        });
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg_confirm.dismiss();
            }
        });
    }

    /**
     * 当贝接盘弹出Dialog
     */
    public static Dialog DangbeiLoading(final Activity context, final OutJumpBackCall outJumpBackCall) {
        // Full-screen three-choice dialog returned unshown; each button calls its matching
        // OutJumpBackCall method, then dismisses, and a null callback makes every button just
        // close it.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_dangbei_dialog, null);// 得到加载view
        LinearLayout layout = v.findViewById(R.id.ll_bg);
        Button btn_to_main = v.findViewById(R.id.btn_to_main);
        Button btn_exit = v.findViewById(R.id.btn_exit);
        Button btn_stay_here = v.findViewById(R.id.btn_stay_here);

        // 创建自定义样式dialog
        final Dialog loadingDialog = new Dialog(context, R.style.Theme_Transparent);
        loadingDialog.setCancelable(true);

        int screenWidth = ScreenUtil.getInstance(context).getScreenWidth();
        int screenHeight = ScreenUtil.getInstance(context).getScreenHeight();

        // 设置布局
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(screenWidth, screenHeight));

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(outJumpBackCall!=null){
                    outJumpBackCall.exitApp();
                }
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        });
        btn_stay_here.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(outJumpBackCall!=null){
                    outJumpBackCall.stayHere();
                }
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        });
        btn_to_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(outJumpBackCall!=null){
                    outJumpBackCall.jumpToMain();
                }
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        });

        return loadingDialog;
    }

    //当贝接盘退出APK操作
    public interface OutJumpBackCall{
        /**
         * Called in order of btn_exit, btn_stay_here and btn_to_main in DangbeiLoading, one method
         * per button.
         */
        public void exitApp();
        public void stayHere();
        public void jumpToMain();
    }

    /**
     * Single-action callback used for the confirm button of showAlertTips and showDelAll.
     */
    public interface clickOperation {
        public void click();
    }

    /**
     * Receives the grid position tapped in showChooseDownLoadPath.
     */
    public interface ClickBackCall{
        public void positionChoose(int position);
    }


}
