/*
 * Runs the request over the bound binder. It converts the binder to HttpService, stores the
 * returned path in the connection's PathHolder, unbinds, and then releases the lock.
 */
package app.stat.upload;

import android.content.ServiceConnection;
import android.os.IBinder;

import push.aidl.HttpService;
import push.aidl.HttpServiceStub;

public class IpcUploadTask implements Task{
	public final IpcConnection conn;
	public final IBinder service;
	public final ServiceConnection connection;
	public IpcUploadTask(IpcConnection conn,IBinder service,ServiceConnection connection) {
		this.conn = conn;
		this.service = service;
		this.connection = connection;
	}
	@Override
	public void run() {
		try{
			HttpService aidl = HttpServiceStub.asInterface(service);
			this.conn.holder.path = aidl.request(conn.appKey, conn.params);
			this.conn.context.unbindService(connection);
			ServiceUtils.notifyLock(this.conn.lock);
		} catch (Exception e) {
			conn.logger.error(
					"error while uploading the logs by IPC.",e);
		}
	}

}
