/*
 * Client-side proxy for StatService over a binder. It writes the interface descriptor and the
 * string, makes a blocking call with transaction code 1, and rethrows any exception found in the
 * reply. Both parcels are recycled in a finally block.
 */
package push.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class StatServiceProxy implements StatService {
    public IBinder remote;

    public StatServiceProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public void report(String str) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.xiaomi.xmsf.push.service.IStatService");
            obtain.writeString(str);
            this.remote.transact(1, obtain, obtain2, 0);
            // Only an exception is read from the reply, because report returns nothing.
            obtain2.readException();
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }
}
