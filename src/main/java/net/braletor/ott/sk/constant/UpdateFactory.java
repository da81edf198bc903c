/*
 * Downloads an APK into the app's cache directory on a worker thread, then hands it to the system
 * installer. startUpdate fills mCache and starts DownloadApkThread. The thread writes progress and
 * posts messages to mHandler, which calls the OnProgressListener and, when the stream ends,
 * installApk. progress and cancelUpdate are shared between the worker and other threads.
 */
package net.braletor.ott.sk.constant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import app.callback.OnProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class UpdateFactory {
    private static final String TAG = "UpdateFactory";
    public static final int DOWNLOADING = 0;
    public static final int DOWNLOAD_FINISH = 1;
    private Context mContext;
    private String downLoadUrl;
    private String appName;

    private String mCache;
    private DownloadApkThread downTread;
    private boolean cancelUpdate = false;
    private int progress;

    private OnProgressListener listener;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case DOWNLOADING:
    			if (listener != null)
    				listener.onProgressChanged(progress);
    			break;
    		case DOWNLOAD_FINISH:
    			installApk(mContext, new File(mCache, appName));
    			if (listener != null)
    				listener.onFinish();
            }
    		super.handleMessage(msg);
    	}

    };

    public UpdateFactory(Context context, String appName, String downLoadUrl) {
    	// ".apk" is always appended, e.g. "demo" becomes "demo.apk"; both the worker and the
    	// finish handler rebuild the file from mCache and this name.
    	this.appName = appName + ".apk";
    	this.downLoadUrl = downLoadUrl;
    	this.mContext = context;

    }

    private static void chmod(String permission, String path) {
    	try {
    		String command = "chmod " + permission + " " + path;
    		Runtime runtime = Runtime.getRuntime();
    		runtime.exec(command);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }

    private void downloadApk() {
    	downTread = new DownloadApkThread();
    	downTread.start();
    }

    public class DownloadApkThread extends Thread {
    	private DownloadApkThread() {
    	}

    	@Override
    	public void run() {
    		try {
    			File file = new File(mCache, appName);
    			FileOutputStream fos = new FileOutputStream(file);
    			URL url = new URL(downLoadUrl);
    			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    			// Identity encoding stops HttpURLConnection from transparently unzipping a gzip
    			// body, so getContentLength matches the bytes actually read.
    			conn.setRequestProperty("Accept-Encoding", "identity");
    			conn.connect();
    			int length = conn.getContentLength();
    			InputStream is = conn.getInputStream();
    			int count = 0;
    			byte buf[] = new byte[1024];
    			do {
    				int numRead = is.read(buf);
    				count += Math.max(numRead, 0);
    				// Math.max keeps the final -1 read from lowering count, and the float cast
    				// avoids integer division: with length 2048, the first 1024-byte read gives 50
    				// and the second gives 100.
    				progress = (int) (((float) count / length) * 100);
    				mHandler.sendEmptyMessage(DOWNLOADING);

    				// read returns -1 at end of stream; only this path posts DOWNLOAD_FINISH, so a
    				// cancelled loop ends without installing.
    				if (numRead <= 0) {
    					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
    					break;
    				}
    				fos.write(buf, 0, numRead);
    			} while (!cancelUpdate);
    			fos.close();
    			is.close();
    		} catch (MalformedURLException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    }

    /**
     * Yields the internal cache path only when it is readable, writable and executable; otherwise
     * it returns null, and startUpdate then skips the download.
     */
    public static String getDownPath(Context context) {
    	File cacheDir = context.getCacheDir();
    	if (cacheDir != null) {

    		boolean canRead = cacheDir.canRead();
    		boolean canWrite = cacheDir.canWrite();
    		boolean canExecute = cacheDir.canExecute();

    		if (canRead && canWrite && canExecute) {
    			return cacheDir.getPath();
    		}
    	}
		return null;
    }

    /** Opens the installer on the downloaded update (also DownloadService's, when the update page's download ends). */
    public static void installApk(Context context, File apkFile) {
	    if (!apkFile.exists()) {
	    	return;
	    }

	    Intent intent = new Intent(Intent.ACTION_VIEW);

	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	    Uri uri;

	    if (Build.VERSION.SDK_INT >= 24) {
		   uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apkFile);
		   intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    } else {
			 uri = Uri.fromFile(apkFile);
	     }

		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		chmod("705", apkFile.getAbsolutePath());

		List<ResolveInfo> resInfoList = context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : resInfoList) {
			String packageName = resolveInfo.activityInfo.packageName;

			context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
					| Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		context.startActivity(intent);
		// Ends this app's own process right after the installer activity is started.
		android.os.Process.killProcess(android.os.Process.myPid());
    }

  	/**
  	 * 取消下载
  	 */
  	public void onCancel() {
  		Log.d(TAG, "interrupt: called");
  		cancelUpdate = true;
  		// Requires startUpdate to have started the download, since downTread is assigned only
  		// there; the worker stops once it next checks cancelUpdate.
  		downTread.interrupt();
  	}

  	public void setOnProgressChange(OnProgressListener listener) {
  		this.listener = listener;
  	}

    public void startUpdate() {
    	if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(downLoadUrl)) {
    		return;
    	}

		mCache =  getDownPath(mContext);
		if (mCache != null)
			downloadApk();
    }

}
