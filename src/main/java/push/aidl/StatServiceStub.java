/*
 * Turns a binder into a StatService: null yields null, and a local object registered under the
 * same descriptor is returned directly. Any other binder is wrapped in a StatServiceProxy.
 */
package push.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class StatServiceStub extends Binder implements StatService {
    public static StatService asInterface(IBinder iBinder) {
        if (iBinder != null) {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.xiaomi.xmsf.push.service.IStatService");
            if (queryLocalInterface != null && (queryLocalInterface instanceof StatService)) {
                return (StatService) queryLocalInterface;
            }
            return new StatServiceProxy(iBinder);
        }
        return null;
    }
}
