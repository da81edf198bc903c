/*
 * Client-side proxy for HttpService over a binder. It writes the interface descriptor, the string
 * and the map in that order and makes a synchronous call with transaction code 1. It then rethrows
 * any remote exception and reads the reply string. Both parcels are recycled in a finally block.
 */
package push.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public class HttpServiceProxy implements HttpService {
    public IBinder remote;

    public HttpServiceProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public String request(String str, Map map) throws RemoteException {
        String readString;
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.xiaomi.xmsf.push.service.IHttpService");
            obtain.writeString(str);
            obtain.writeMap(map);
            // Flags 0 make the call block until the reply arrives; the remote side must read the
            // token, string and map in the order they were written.
            this.remote.transact(1, obtain, obtain2, 0);
            obtain2.readException();
            readString = obtain2.readString();
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
        return readString;
    }
}
