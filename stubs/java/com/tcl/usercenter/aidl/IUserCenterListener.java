package com.tcl.usercenter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the TCL user centre's listener interface (its AIDL is not served): the callbacks
 * the app implements.
 */
public interface IUserCenterListener extends IInterface {

    void isUserLogin(boolean isLogin) throws RemoteException;

    void onAutoLoginFail() throws RemoteException;

    void onAutoLoginSuccess(String s) throws RemoteException;

    void onEditAddressFinish() throws RemoteException;

    void onGetAddressFail(String s) throws RemoteException;

    void onGetAddressSuccess(String s) throws RemoteException;

    void onLoginFail() throws RemoteException;

    void onLoginSuccess() throws RemoteException;

    void onLogoutFail() throws RemoteException;

    void onLogoutSuccess() throws RemoteException;

    void onMemberExpires(String s) throws RemoteException;

    void onPayFail(String s, String s1, String s2) throws RemoteException;

    void onPayQRCodeFail(String s, String s1, String s2) throws RemoteException;

    void onPayQRCodeSuccess(String s, String s1, String s2) throws RemoteException;

    void onPaySuccess(String s, String s1) throws RemoteException;

    void userDetail(String s) throws RemoteException;

    /**
     * This Stub has no onTransact, so a call from another process never reaches these methods. A
     * generated AIDL Stub unpacks such a call and dispatches it to them.
     */
    abstract class Stub extends Binder implements IUserCenterListener {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
