/*
 * Shows a full-screen black authorization-error dialog over the current top activity, with a
 * message and one action button. When the user leaves it, it either notifies a listener or ends
 * the app. showDialog builds the views and picks the button's behaviour from the bean's level:
 * level 1 closes on click, level 2 on the back key, and level 3 runs a 60-second countdown that
 * finishes all activities and kills the process. Each shown dialog is stamped with its show time,
 * which handleDismiss uses to tell a dismissal it should undo by re-showing from one the user
 * caused. isShow is meant to be called when the foreground activity may have changed, to move the
 * dialog onto it or to show one that was deferred for lack of an activity.
 */
package cn.braletor.terminalsdk.ams.wigdets;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.terminalsdk.ams.AmsClient;
import cn.braletor.terminalsdk.base.CibnBase;
import cn.braletor.terminalsdk.base.config.Constant;
import cn.braletor.terminalsdk.base.utils.ActivityProxy;
import cn.braletor.terminalsdk.base.utils.ApolloUtils;
import cn.braletor.terminalsdk.base.utils.DisplayUtils;
import cn.braletor.terminalsdk.base.utils.Lg;
import cn.braletor.terminalsdk.bean.AmsAuthResultBean;

public class AmsShowErrorWindow {

    private final String TAG = AmsShowErrorWindow.class.getSimpleName();

    /**
     * The dialog currently shown; setting it to null marks a user-initiated close, which
     * handleDismiss reads as the signal to release rather than re-show.
     */
    private CibnFloatDialog floatDialog = null;

    /**
     * Receives notice that a closable dialog was released; registered through closeShield and
     * invoked only from handleDismiss.
     */
    public interface CloseShieldLisitener {
        void onCloseShield();
    }

    /**
     * Activity the current dialog was attached to; isShow compares its class with the top activity
     * to detect that the dialog has been left behind.
     */
    private Activity dialogActivity
            = null;

    /**
     * Kept from the latest showDialog call; on release, true calls the close listener and false
     * finishes every activity and kills the process.
     */
    private boolean closable = false;

    /**
     * True from the first showDialog until handleDismiss releases the dialog, including while the
     * dialog is deferred for lack of an activity.
     */
    private boolean showing = false;

    /**
     * Bean waiting to be shown when no top activity existed; isShow shows a copy of it and clears
     * it.
     */
    private AmsAuthResultBean amsAuthResultBean;

    /**
     * Fixed id for the message view so the button can be placed below it.
     */
    private int viewId = 1000;

    private Button actionButton;

    private CloseShieldLisitener closeShieldLisitener;

    /**
     * Last whole second reported by the countdown, so a rebuilt level-3 dialog resumes its text
     * from there instead of restarting at 60.
     */
    private int countdownSeconds = 60;

    public float[] cornerRadii = null;
    private RectF insetRect = null;
    private float[] innerRadii = null;

    /**
     * The timer ticks every 985 ms over 60000 ms; onTick turns the remaining time into whole
     * seconds for the button text.
     */
    private final long tickInterval = 985;
    private final long countdownTotal = 60 * 1000;
    private CountDownTimer countDownTimer;


    /**
     * Values for Message.what; dismissMessage is sent once, when the countdown finishes.
     */
    private final int tickMessage = 2000;
    private final int dismissMessage = 1000;

    private static AmsShowErrorWindow instance;

    /**
     * Created along with the instance and bound to the looper of the constructing thread, so timer
     * callbacks update the button on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Countdown ended: show 0s for one second, then end the app the same way a
                // non-closable release does.
                case dismissMessage:
                    setButtonText("0s后应用将关闭");
                    // give the final text a second on screen, then quit the app
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelCountdown();
                            ApolloUtils.finishAllAcitivity();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    }, 1000);
                    break;
                case tickMessage:
                    // arg1 carries the whole seconds left, as computed in onTick.
                    setButtonText(msg.arg1 + "s后应用将关闭");
                    countdownSeconds = msg.arg1;
                    break;
            }
            return false;
        }
    });

    /**
     * Stops and drops the timer so the next level-3 dialog starts a fresh one; called when a level
     * 1 or 2 dialog is built and on every release.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void setButtonText(String text) {
        if (actionButton != null && text != null) {
            actionButton.setText(text);
        }
    }

    public AmsShowErrorWindow() {
    }

    /**
     * Double-checked lazy creation; the constructor stays public, so other instances can still be
     * made.
     */
    public static AmsShowErrorWindow getInstance() {
        if (instance == null) {
            synchronized (AmsShowErrorWindow.class) {
                if (instance == null) {
                    instance = new AmsShowErrorWindow();
                }
            }
        }
        return instance;
    }

    public void closeShield(CloseShieldLisitener closeShieldLisitener) {
        this.closeShieldLisitener = closeShieldLisitener;
    }

    /**
     * Shows a non-closable dialog, so releasing it ends the app.
     */
    public void init(Context context, AmsAuthResultBean message) {

        showDialog(context, message, false);
    }

    public void init(Context context, AmsAuthResultBean message, boolean isClosable) {
        showDialog(context, message, isClosable);
    }

    /**
     * Builds the views, attaches a new dialog to the top activity when there is one, and marks the
     * window as showing either way; context is used only to create the views.
     */
    private void showDialog(Context context, final AmsAuthResultBean amsAuthResultBean, final boolean isClosable) {
        closable = isClosable;

        if (context == null)
            context = ActivityProxy.getTopAcitivty();

        Log.d(TAG, "cibnFloatDialog is null+" + context);
        // 设置居中提示的view
        TextView mTextMessage = new TextView(context);
        mTextMessage.setText(amsAuthResultBean.getMessage());
        //设置行间距
        mTextMessage.setLineSpacing(DisplayUtils.getPxOnHDpi(28), 1.0f);
        mTextMessage.setId(viewId);
        // 设置字体颜色
        mTextMessage.setTextColor(Color.parseColor("#e6FFFFFF"));
        // 设置字体大小
        mTextMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.getPxOnHDpi(46));

        int roundRadius = DisplayUtils.getPxOnHDpi(50);

        cornerRadii = new float[]{roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius};
        insetRect = new RectF(0, 0, 0, 0);
        innerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

        RoundRectShape roundRectShape = new RoundRectShape(cornerRadii, insetRect, innerRadii);
        ShapeDrawable backgroundDrawable = new ShapeDrawable(roundRectShape);

        // The button fill colour distinguishes closable dialogs from non-closable ones.
        if (isClosable) {
            backgroundDrawable.getPaint().setColor(Color.parseColor("#477EF3"));
        } else {
            backgroundDrawable.getPaint().setColor(Color.parseColor("#80ffffff"));
        }
        backgroundDrawable.getPaint().setStyle(Paint.Style.FILL);

        RelativeLayout.LayoutParams rulesButton = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rulesButton.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rulesButton.addRule(RelativeLayout.BELOW, mTextMessage.getId());
        rulesButton.setMargins(0, DisplayUtils.getPxOnHDpi(150), 0, 0);
        actionButton = new Button(context);
        actionButton.setAllCaps(false);
        // Button text by level: 1 'return to app', 2 'press back to exit the app', 3 the countdown
        // 'app closes in Ns'; any other level leaves the button without text and starts no
        // countdown.
        if (amsAuthResultBean.getLevel() == 1) {
            cancelCountdown();
            actionButton.setText("返回应用");
        } else if (amsAuthResultBean.getLevel() == 2) {
            cancelCountdown();
            actionButton.setText("按返回键退出应用");
        } else if (amsAuthResultBean.getLevel() == 3) {
            Log.d(TAG, "Constant.isFirst-------->" + Constant.isFirst);
            // The first level-3 dialog starts at 60s; later rebuilds, such as those from isShow,
            // show the seconds last reported by the timer.
            if (Constant.isFirst) {
                setButtonText("60s后应用将关闭");
            } else {
                setButtonText(countdownSeconds + "s后应用将关闭");
            }

            // Only one timer runs: a re-shown level-3 dialog keeps the running countdown, and
            // Constant.isFirst is cleared once the first timer starts.
            if (countDownTimer == null) {
                Constant.isFirst = false;
                countDownTimer = new CloseCountDownTimer();
                countDownTimer.start();
            }
        }
        actionButton.setTextColor(Color.parseColor("#e6FFFFFF"));
        actionButton.setWidth(DisplayUtils.getPxOnHDpi(400));
        actionButton.setHeight(DisplayUtils.getPxOnHDpi(90));
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.getPxOnHDpi(42));
        actionButton.setBackground(backgroundDrawable);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AmsShowErrorWindow.this.floatDialog != null) {
                    Log.d(TAG, "cibnFloatDialog.level---->" + AmsShowErrorWindow.this.floatDialog.level);
                    // Only level 1 closes on click; clearing the reference is what makes
                    // handleDismiss treat this dismissal as a release and call the close listener
                    // or end the app.
                    if (AmsShowErrorWindow.this.floatDialog.level == 1) {
                        AmsShowErrorWindow.this.floatDialog.dismiss();
                        AmsShowErrorWindow.this.floatDialog = null;
                    }
                }
            }
        });

        actionButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d(TAG, "keyCode---->" + keyCode + ";event.getAction()----->" + event.getAction());
                Log.d(TAG, "KeyEvent.KEYCODE_BACK---->" + KeyEvent.KEYCODE_BACK);
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // level 3 cannot be left with the back key
                    if (amsAuthResultBean.getLevel() == 3) {
                        return true;
                    }
                    // For levels 1 and 2 the reference is cleared and false is returned, leaving
                    // the key to the dialog's own handling; any dismissal that follows is then
                    // handled as a release.
                    if (amsAuthResultBean.getLevel() == 2 || amsAuthResultBean.getLevel() == 1) {
                        AmsShowErrorWindow.this.floatDialog = null;
                    }
                }
                return false;
            }
        });

        RelativeLayout.LayoutParams rulesTextView = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );

        rulesTextView.addRule(RelativeLayout.CENTER_HORIZONTAL);

        rulesTextView.setMargins(DisplayUtils.getPxOnHDpi(160), DisplayUtils.getPxOnHDpi(304), DisplayUtils.getPxOnHDpi(160), 0);

        RelativeLayout.LayoutParams rlpMain = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );

        RelativeLayout contenView = new RelativeLayout(context);
        contenView.setLayoutParams(rlpMain);
        contenView.setBackgroundColor(Color.BLACK);

        contenView.addView(mTextMessage, rulesTextView);
        contenView.addView(actionButton, rulesButton);

        Lg.d(TAG, "createDialogView ----> cibnFloatDialog is no null");

        // The dialog needs an activity window, so the top activity is taken here even when a
        // different context was passed in.
        dialogActivity = ActivityProxy.getTopAcitivty();

        if (dialogActivity != null) {


            this.floatDialog = new CibnFloatDialog.Builder(dialogActivity).create(contenView);

            floatDialog.show();
            // The show time becomes this dialog's identity: the dismiss listener captures it so
            // handleDismiss can tell whether the dismissed dialog is still the current one.
            final long time = System.currentTimeMillis();
            floatDialog.time = time;
            floatDialog.level = amsAuthResultBean.getLevel();
            floatDialog.amsAuthResultBean = amsAuthResultBean;

            floatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    handleDismiss(time);
                }
            });
        }else {
            // no activity to attach to yet; isShow() shows it later
            this.amsAuthResultBean = amsAuthResultBean;
        }

        // Set even when the dialog was deferred, so that isShow will retry later.
        showing = true;
        AmsClient.getInstance().setShowMsg();
    }

    // A still referenced dialog with the same time is shown again; a released one closes the shield or the app.
    private void handleDismiss(long time) {
        // Three cases. A current dialog dismissed without a user action (time 1000 matching
        // floatDialog.time 1000) is rebuilt with the same bean. A stale dismissal from an older
        // dialog (time 1000 against 2000 after a re-show) is ignored. A cleared reference releases
        // everything.
        if (floatDialog != null) {
            Lg.d(TAG, "dismiss-------time-->" + time + "cibnFloatDialog.time---->" + floatDialog.time);

            if (floatDialog.time == time) {
                // Re-showing creates a new dialog with a new time, so its own later dismissal is
                // checked against the fresh stamp.
                showDialog(CibnBase.mContext, floatDialog.amsAuthResultBean, closable);
                return;
            }
        } else {
            // All state is reset before the callback or process kill, so a later showDialog starts
            // over with a fresh countdown.
            showing = false;
            dialogActivity = null;
            floatDialog = null;
            cancelCountdown();
            Lg.d(TAG, "dismiss-------isClosable-->" + closable);

            if (closable) {

                if (closeShieldLisitener != null) {
                    closeShieldLisitener.onCloseShield();
                }

            } else {
                Log.d(TAG, "dismiss-------System.exit-->");
                ApolloUtils.finishAllAcitivity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }

    }

    /**
     * Since floatDialog.time itself is passed to handleDismiss, its time check always matches and
     * the dialog is rebuilt on the current top activity. A deferred bean is shown now instead.
     * Exceptions are swallowed, and setShowMsg is reported again while a dialog is visible.
     */
    public void isShow() {
        if (showing) {
            Activity topActivity = ActivityProxy.getTopAcitivty();
            try {
                // Activities are compared by class name, so a new instance of the same activity
                // class does not trigger a rebuild, and a null top activity skips that comparison.
                if (dialogActivity == null || dialogActivity.isFinishing() || (topActivity != null && !dialogActivity.getClass().getName().equals(topActivity.getClass().getName()))) {
                    if (floatDialog != null) {
                        Lg.d(TAG, "dismiss-------cibnFloatDialog.time-->" + floatDialog.time);
                        handleDismiss(floatDialog.time);

                    } else {

                        if (amsAuthResultBean != null) {
                            showDialog(CibnBase.mContext, new AmsAuthResultBean(amsAuthResultBean), closable);
                            amsAuthResultBean = null;
                        }

                    }
                }
            } catch (Exception ignored) {
            }
            if (floatDialog != null && floatDialog.isShowing()) {
                AmsClient.getInstance().setShowMsg();
            }
        }
    }

    /**
     * Reports the showing flag, which is also true while a dialog is deferred.
     */
    public boolean isShowDialog() {
        return showing;
    }

    /**
     * An inner class so it can reach the outer handler; it only posts messages, leaving view
     * changes to the handler's thread.
     */
    class CloseCountDownTimer extends CountDownTimer {

        public CloseCountDownTimer() {
            super(countdownTotal, tickInterval);
        }

        @Override
        public void onFinish() {
            handler.sendEmptyMessage(dismissMessage);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks are dropped while CibnBase.mContext is null, leaving the button text and
            // countdownSeconds unchanged; onFinish still fires.
            if (CibnBase.mContext == null)
                return;
            Message message = new Message();
            message.what = tickMessage;
            // The cast applies to the sum before the integer division, so 15 ms is added before
            // truncating: 59015 ms left gives 59030 / 1000 = 59, and a first tick near 60000 gives
            // 60.
            message.arg1 = (int) (millisUntilFinished + 15) / 1000;
            handler.sendMessage(message);
        }
    }
}
