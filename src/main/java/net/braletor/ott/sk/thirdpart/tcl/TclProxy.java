/*
 * Drives a payment through an external user-center service reached over AIDL, from one shared
 * instance. startPayment shows a non-cancelable loading dialog, stores the order text, and then
 * either pays at once or binds the service. When it binds, a handler checks once a second for a
 * service stub. It pays as soon as the stub is there. After three failed checks it unbinds, shows
 * a message, dismisses the dialog and finishes the calling activity. onServiceConnected supplies
 * the stub and registers a listener whose callbacks are all empty.
 */
package net.braletor.ott.sk.thirdpart.tcl;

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

import com.tcl.usercenter.aidl.IUserCenterListener;
import com.tcl.usercenter.aidl.IUserCenterService;

import net.braletor.ott.sk.utils.ShowUtils;
import net.braletor.ott.sk.utils.UtilsTools;

public class TclProxy{
    private static final String TAG = "TclProxy";

    private static TclProxy instance;
    private TclProxy(){

    }
    private static final int WAIT_BINDING = 0x100;
    /**
     * Static and overwritten on every getInstance call, so binding and unbinding use whichever
     * context was passed last.
     */
    private static Context mContext;
    private IUserCenterService tclRemoteService;
    /**
     * Holds bindService's return value, which only says the bind request was accepted; a usable
     * service is shown by tclRemoteService being non-null.
     */
    private boolean isBind;
    private String tradeInfo = "";
    private Dialog loadingDialog;
    private Activity mActivity;
    /**
     * Count of readiness checks left before giving up; handleMessage counts it down.
     */
    private int retryTimes = 3;
    public static TclProxy getInstance(Context context){
        mContext = context;
        if(instance == null){
            synchronized (TclProxy.class){
                if (instance == null){
                    instance = new TclProxy();
                }
            }
        }
        return instance;
    }

    private void bindTclService(Context context) {
        Log.d(TAG, "TclProxy: 开始bindTclService ");
        Intent intent = new Intent();
        intent.setAction("com.tcl.usercenter.UserCenterService");
        intent.setPackage("com.tcl.usercenter");
        isBind = context.bindService(intent, tclServiceConnection, Context.BIND_AUTO_CREATE);
        // First readiness check comes one second after the bind request, because bindService
        // returns before onServiceConnected has delivered the stub.
        mHandler.sendEmptyMessageDelayed(WAIT_BINDING,1000);
    }

    /**
     * Built along with the singleton, so its messages run on the looper of the thread that first
     * calls getInstance.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == WAIT_BINDING){
                Log.e(TAG, "handleMessage: WAIT_BINDING, isBind = "+isBind+" retryTimes = "+retryTimes );
                if(isBind && tclRemoteService != null ){
                    callTclPay();
                }else {
                    // Trace with retryTimes 3: the first check reschedules and leaves 2, the
                    // second leaves 1, and the third finds 1 not above 1 and gives up about 3 s
                    // after binding began.
                    if (retryTimes>1){
                        mHandler.sendEmptyMessageDelayed(WAIT_BINDING,1000);
                        retryTimes--;
                    }else {
                        // Drops any pending checks before unbinding, so no further check runs
                        // after the give-up.
                        mHandler.removeCallbacksAndMessages(null);
                        mContext.unbindService(tclServiceConnection);
                        isBind = false;
                        UtilsTools.MsgBox(mContext,"bind failed");
                        // Relies on startPayment having set loadingDialog and mActivity.
                        loadingDialog.dismiss();
                        mActivity.finish();
                    }

                }
            }
            // Returning false lets the Handler's own handleMessage run afterwards; that method
            // does nothing here.
            return false;
        }
    });
    private ServiceConnection tclServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A null stub makes the next startPayment bind again instead of paying directly.
            tclRemoteService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            tclRemoteService = IUserCenterService.Stub.asInterface(service);
            try {
                // Registers the listener under the same id that callTclPay later sends with
                // userPayAndLogin. A RemoteException is only logged; the stub stays set, so
                // payment can still proceed.
                tclRemoteService.addListener(tclListener, "543");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Listener handed to the service; every callback has an empty body, so login and payment
     * results are not acted on here.
     */
    private IUserCenterListener tclListener = new IUserCenterListener.Stub() {
        @Override
        public void isUserLogin(boolean isLogin) throws RemoteException {

        }

        @Override
        public void onAutoLoginFail() throws RemoteException {

        }

        @Override
        public void onAutoLoginSuccess(String s) throws RemoteException {

        }

        @Override
        public void onEditAddressFinish() throws RemoteException {

        }

        @Override
        public void onGetAddressFail(String s) throws RemoteException {

        }

        @Override
        public void onGetAddressSuccess(String s) throws RemoteException {

        }

        @Override
        public void onLoginFail() throws RemoteException {

        }

        @Override
        public void onLoginSuccess() throws RemoteException {

        }

        @Override
        public void onLogoutFail() throws RemoteException {

        }

        @Override
        public void onLogoutSuccess() throws RemoteException {

        }

        @Override
        public void onMemberExpires(String s) throws RemoteException {

        }

        @Override
        public void onPayFail(String s, String s1, String s2) throws RemoteException {

        }

        @Override
        public void onPayQRCodeFail(String s, String s1, String s2) throws RemoteException {

        }

        @Override
        public void onPayQRCodeSuccess(String s, String s1, String s2) throws RemoteException {

        }

        @Override
        public void onPaySuccess(String s, String s1) throws RemoteException {

        }

        @Override
        public void userDetail(String s) throws RemoteException {

        }
    };

    /**
     * 获取第三方订单信息
     * @param tradeInfo_ 购买商品信息，样本信息见TradeInfo
     */
    public void startPayment(Activity activity, String tradeInfo_){
        // Resets retryTimes so each payment gets three fresh binding checks. When already bound
        // and connected, it pays at once without any delay.
        mActivity = activity;
        loadingDialog = ShowUtils.showLoading(activity);
        // Non-cancelable so the user can't close it while binding is checked; it is closed by
        // callTclPay or by the give-up path.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        tradeInfo = tradeInfo_;
        retryTimes = 3;
        if(isBind && tclRemoteService != null){
            callTclPay();
        }else {
            bindTclService(mContext);
        }
    }

    public void unBindService(){
        // After unbinding, isBind is false, so the next startPayment binds again even if
        // tclRemoteService is still set.
        if(isBind){
            mContext.unbindService(tclServiceConnection);
            isBind = false;
        }

    }

    private void callTclPay() {
        if(loadingDialog != null){
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
        try {
            // Sends the stored tradeInfo. A RemoteException is only logged, and the dialog is
            // already gone, so the caller gets no failure signal.
            tclRemoteService.userPayAndLogin("543",tradeInfo,"","TCL_PROXY");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


}
