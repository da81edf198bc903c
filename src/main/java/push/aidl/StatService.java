/*
 * Binder interface with one call that sends a string and returns nothing.
 */
package push.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface StatService extends IInterface {
    void report(String str) throws RemoteException;
}
