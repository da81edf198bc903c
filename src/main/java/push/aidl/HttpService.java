/*
 * Binder interface with one call that sends a string and a map and returns a string.
 */
package push.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface HttpService extends IInterface {
    String request(String str, Map map) throws RemoteException;
}
