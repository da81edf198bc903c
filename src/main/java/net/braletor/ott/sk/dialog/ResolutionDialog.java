/*
 * Shows a dialog with two resolution buttons. Either button passes its own view to the listener
 * given at construction and then closes the dialog. A 10 second auto-dismiss starts when the views
 * are set up. setHideDelayEnable either restarts that countdown or cancels it, and while it is
 * enabled every key press restarts it. The menu key also closes the dialog, and setFocus chooses
 * which button takes focus.
 */
package net.braletor.ott.sk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import net.braletor.ott.sk.R;

public class ResolutionDialog extends Dialog {

    private Context mContext;
    private Button btn4K;
    private Button btn1080;
    private boolean mHideDelayEnable = false;
    private View.OnClickListener mClickListener;

    public ResolutionDialog(Context context, int themeResId, View.OnClickListener listener) {
        super(context, themeResId);
        mContext = context;
        mClickListener = listener;
        setContentView(R.layout.layout_dialog_resolution);
        initView();
    }

    private void initView() {
        btn4K = findViewById(R.id.player_resolution_4k);
        btn1080 = findViewById(R.id.player_resolution_1080);
        btn4K.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the clicked button, so it can tell the two choices apart
                // by the view.
                mClickListener.onClick(v);
                dismiss();
            }
        });
        btn1080.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClick(v);
                dismiss();
            }
        });
        // This timer is posted at construction whatever mHideDelayEnable holds, so the dialog
        // closes after 10 seconds unless setHideDelayEnable(false) cancels it. It works because
        // field initializers such as mHandler run before the constructor body.
        mHandler.sendEmptyMessageDelayed(10003, 10000);
    }

    public void setFocus(boolean BitRate) {
        // true moves focus to the 4K button and false to the 1080 button.
        if (BitRate) {
            btn4K.requestFocus();
        } else {
            btn1080.requestFocus();
        }
    }

    public void setHideDelayEnable(boolean enable) {
        mHideDelayEnable = enable;
        if (mHideDelayEnable) {
            // Removing the pending message first keeps only one dismiss queued, so the 10 second
            // countdown restarts instead of stacking.
            mHandler.removeMessages(10003);
            mHandler.sendEmptyMessageDelayed(10003, 10000);
        } else {
            mHandler.removeMessages(10003);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {

        // While enabled, any key restarts the countdown, so the dialog stays open during user
        // activity.
        if (mHideDelayEnable) {
            mHandler.removeMessages(10003);
            mHandler.sendEmptyMessageDelayed(10003, 10000);
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses the Looper of the thread that builds the dialog. Message code 10003 marks the
     * auto-dismiss.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 10003) {
                dismiss();
            }
            return false;
        }
    });
}
