package com.tcl.usercenter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the TCL user centre's service interface (its AIDL is not served; billing is not
 * rebuilt): the members the app calls. No TCL user centre runs here, so a bind to it never
 * connects, and asInterface of anything but a local stand-in gives null.
 */
public interface IUserCenterService extends IInterface {

    void addListener(IUserCenterListener listener, String appId) throws RemoteException;

    void userPayAndLogin(String appId, String tradeInfo, String extra, String from) throws RemoteException;

    abstract class Stub extends Binder implements IUserCenterService {

        public static IUserCenterService asInterface(IBinder binder) {
            // A generated AIDL asInterface wraps a remote binder in a proxy; this one never does.
            return binder instanceof IUserCenterService ? (IUserCenterService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
