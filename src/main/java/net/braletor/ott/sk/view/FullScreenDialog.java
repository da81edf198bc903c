/*
 * The constructor applies the transparent theme, sets the layout and stretches the dialog's window
 * to fill the screen; getInstance is a thin factory over that constructor.
 */
package net.braletor.ott.sk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import net.braletor.ott.sk.R;

/**
 * A transparent dialog that covers the whole screen and shows the given layout. Each getInstance
 * call makes a new dialog; the caller shows it and looks up the layout's views on it.
 */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context, int layoutId) {
        super(context, R.style.Theme_Transparent);
        setContentView(layoutId);
        Window window = getWindow();
        // Applied after setContentView, so the window keeps MATCH_PARENT on both axes instead of
        // the dialog's default wrapped size.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static FullScreenDialog getInstance(Context context, int layoutId) {
        return new FullScreenDialog(context, layoutId);
    }
}
