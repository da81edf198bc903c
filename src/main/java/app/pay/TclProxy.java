/*
 * Process-wide proxy that binds to an external pay service and forwards a pay request once the
 * binding is live. startPay shows a non-cancellable wait dialog and stores the message, then
 * either sends at once, re-arms a one-second check, or starts a bind. The bind result sets bound,
 * while the connection callback sets service; a request is only sent when both hold. The handler
 * polls for that state and, when its retries run out, unbinds, dismisses the dialog and finishes
 * the activity. All of this state lives on the single shared instance, so concurrent pay flows
 * overwrite each other's activity, dialog and message.
 */
package app.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import f.f.a.a.PayCallback;
import f.f.a.a.PayService;
import app.util.DialogUtils;

/**
 * TCL支付服务代理
 *
 */
public class TclProxy {
    /**
     * Overwritten on every getInstance call; bind and unbind both use the most recent context.
     */
    public static Context appContext;
    public static TclProxy instance;
    public PayService service;
    public boolean bound;
    public Activity activity;
    public Dialog waitDialog;
    public String message = "";
    /**
     * Checks left before giving up; startPay resets it to 3 for each payment.
     */
    public int retryTimes = 3;
    public Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 256:
                    Log.e("TclProxy", "handleMessage: WAIT_BINDING, isBind = " + bound + " retryTimes = " + retryTimes);
                    // Trace from retryTimes 3: the first check reschedules and drops it to 2, the
                    // second drops it to 1, and the third hits the else branch and gives up.
                    if (bound && service != null) {
                        sendPayRequest();
                    } else if (retryTimes > 1) {
                        handler.sendEmptyMessageDelayed(256, 1000);
                        retryTimes--;
                    } else {
                        handler.removeCallbacksAndMessages(null);
                        appContext.unbindService(serviceConnection);
                        bound = false;
                        waitDialog.dismiss();
                        activity.finish();
                    }
                    break;

            }
            return false;
        }
    });
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder in the service interface and registers the callback under the same
            // identifier later passed to pay.
            TclProxy.this.service = PayService.Stub.asInterface(service);
            try {
                TclProxy.this.service.registerCallback(callback, "543");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears only service, leaving bound true, so a later startPay re-arms the polling
            // check instead of binding again.
            TclProxy.this.service = null;
        }
    };

    public PayCallback callback = new PayCallback.Stub() {
        @Override
        public void onPayStart(String s) {

        }

        @Override
        public void onPayResult(String s, String s1, String s2) {

        }

        @Override
        public void onPayError(String s) {

        }

        @Override
        public void onPayCancel(String s) {

        }

        @Override
        public void onPayFinish() {

        }

        @Override
        public void onPayTimeout() {

        }

        @Override
        public void onPayData(String s) {

        }

        @Override
        public void onPayProgress(String s, String s1) {

        }

        @Override
        public void onPayCheck(boolean b) {

        }

        @Override
        public void onPayInfo(String s) {

        }

        @Override
        public void onPayWait() {

        }

        @Override
        public void onPayOrder(String s, String s1, String s2) {

        }

        @Override
        public void onPayNotify(String s, String s1, String s2) {

        }

        @Override
        public void onPaySuccess() {

        }

        @Override
        public void onPayCancelled() {

        }

        @Override
        public void onPayDone() {

        }
    };

    public static TclProxy getInstance(Context context) {
        appContext = context;
        synchronized (TclProxy.class) {
            if (null == instance) {
                instance = new TclProxy();
            }
            return instance;
        }

    }

    public final void bindTclService(Context context) {
        Log.d("TclProxy", "TclProxy: 开始bindTclService ");
        Intent intent = new Intent();
        intent.setAction("com.tcl.usercenter.UserCenterService");
        intent.setPackage("com.tcl.usercenter");
        // Records whether the bind call was accepted; the service itself arrives later through
        // onServiceConnected.
        bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // 每秒检查一次绑定结果，共检查3次
        handler.sendEmptyMessageDelayed(256, 1000);
    }

    /**
     * Assumes service is non-null, which both callers check first; dismisses the wait dialog
     * before making the remote call, and a RemoteException is only logged.
     */
    public final void sendPayRequest() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        try {
            service.pay("543", message, "", "TCL_PROXY");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startPay(Activity activity, String message) {
        this.activity = activity;
        waitDialog = DialogUtils.createWaitDialog(activity);
        waitDialog.setCancelable(false);
        waitDialog.show();

        this.message = message;
        retryTimes = 3;
        // Removing pending checks first keeps only one delayed check in the queue when startPay is
        // called while a bind is still pending.
        if (bound && service != null) {
            sendPayRequest();
        } else if (bound) {
            handler.removeMessages(256);
            handler.sendEmptyMessageDelayed(256, 1000);
        } else {
            bindTclService(appContext);
        }
    }

    /**
     * Unbinds only when a bind succeeded, and resets the flag so a later startPay binds again.
     */
    public void unbindTclService() {
        if (bound) {
            appContext.unbindService(serviceConnection);
            bound = false;
        }
    }
}
