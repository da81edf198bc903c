/*
 * Turns a binder into an HttpService: null yields null, and a local object registered under the
 * same descriptor is returned directly. Any other binder is wrapped in an HttpServiceProxy.
 */
package push.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class HttpServiceStub extends Binder implements HttpService {
    public static HttpService asInterface(IBinder iBinder) {
        if (iBinder != null) {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.xiaomi.xmsf.push.service.IHttpService");
            if (queryLocalInterface != null && (queryLocalInterface instanceof HttpService)) {
                return (HttpService) queryLocalInterface;
            }
            return new HttpServiceProxy(iBinder);
        }
        return null;
    }
}
