/*
 * Service connection for an IPC upload. Once the service is bound, it hands the binder to an
 * IpcUploadTask on the default executor, which writes the returned path into the shared
 * PathHolder. The lock is passed to ServiceUtils.notifyLock either by that task on success or here
 * on disconnect.
 */
package app.stat.upload;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Map;

public final class IpcConnection implements ServiceConnection {
	public final Logger logger;
	public final Object lock;
	public final PathHolder holder;
	public final String appKey;
	public final Map params;
	public final Context context;

	public IpcConnection(Logger logger, Object lock, PathHolder holder, String appKey, Map params, Context context) {
		this.logger = logger;
		this.lock = lock;
		this.holder = holder;
		this.appKey = appKey;
		this.params = params;
		this.context = context;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Passing this for both arguments lets the task read the request fields and also unbind
		// this same connection.
		TaskExecutor.getDefault().execute(new IpcUploadTask(IpcConnection.this, service, this));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		logger.error("error while perform IPC connection.", null);
		ServiceUtils.notifyLock(this.lock);
	}

}
