package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.fourthline.cling.registry.Registry;

/** Stand-in for cling (UPnP), which no registry serves: the Android service that holds the UPnP registry; it opens no network port. */
public class AndroidUpnpServiceImpl extends Service {

    private final Registry registry = new Registry();

    private class UpnpBinder extends Binder implements AndroidUpnpService {
        @Override
        public Registry getRegistry() {
            return registry;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new UpnpBinder();
    }
}
