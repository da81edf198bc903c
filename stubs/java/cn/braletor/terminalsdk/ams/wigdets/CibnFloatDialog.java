package cn.braletor.terminalsdk.ams.wigdets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.braletor.terminalsdk.bean.AmsAuthResultBean;

/**
 * Stand-in for the terminal SDK's full-screen shield dialog: it holds the given view and the
 * window's show time, level and result.
 */
public class CibnFloatDialog extends Dialog {
    public long time;
    public int level;
    public AmsAuthResultBean amsAuthResultBean;

    public CibnFloatDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public CibnFloatDialog create(View content) {
            CibnFloatDialog dialog = new CibnFloatDialog(activity);
            dialog.setCancelable(true);
            dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            return dialog;
        }
    }
}
