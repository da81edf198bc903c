/*
 * Wraps a dialog in the transparent theme around the given layout and returns it unshown, so the
 * caller decides when to call show().
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import net.braletor.ott.sk.R;

/**
 * 创建显示指定布局的弹窗。The content is set at once, so callers can look up its views before
 * show().
 */
public class DialogFactory {

    public static Dialog create(Context context, int layoutId) {
        Dialog dialog = new BaseDialog(context, R.style.Theme_Transparent);
        dialog.setContentView(layoutId);
        return dialog;
    }
}
