/*
 * Downloads files in the background, one intent at a time on the IntentService worker thread. The
 * extras choose one of two jobs. An intent with "downUrl" downloads an update package into
 * VersionUpdateActivity.DOWNLOAD_PATH, posting MessageEvent progress through EventBus, and then
 * hands the file to UpdateFactory.installApk. Any other intent with extras downloads a splash
 * asset into the cache "splash" folder; replaceSplashFile then records its name in preferences and
 * removes the file that name replaces. onHandleIntent sets fileName and fileType before
 * downloadFile, and replaceSplashFile reads them, so those fields carry state for the current
 * intent. onDestroy sets stopped, which the update loop checks before each read.
 */
package net.braletor.ott.sk.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.util.PrefsHelper;
import de.greenrobot.event.EventBus;
import net.braletor.ott.sk.activity.VersionUpdateActivity;
import net.braletor.ott.sk.constant.UpdateFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 下载文件
 */
public class DownloadService extends IntentService {

    public String fileName;
    /**
     * Bundle.getInt returns 0 when "fileType" is absent, and 0 takes the "picName" branch of
     * replaceSplashFile.
     */
    public int fileType;

    /**
     * Progress of the update download, posted to VersionUpdateActivity: speed and percent both
     * hold the share downloaded, "0" to "100".
     */
    public static class MessageEvent {
        public String speed;
        public String percent;

        public MessageEvent(int progress) {
            // Both fields get the same number as text, for example 42 gives "42" twice.
            speed = percent = String.valueOf(progress);
        }
    }

    /** Set when the service is stopped (VersionUpdateActivity's cancel): the update download ends. */
    private volatile boolean stopped;

    public DownloadService() {
        super("DownloadService");
    }

    //文件保存目录
    public static String getSplashDir(Context context) {
        // getCacheDir is app-private, so the splash folder lives under the app's cache.
        File file = context.getCacheDir();
        if (file != null) {
            return file.getPath() + "/splash";
        }
        return null;
    }

    public final void downloadFile(String fileUrl, File fileSave) {
        URL url;
        HttpURLConnection conn;
        InputStream is = null;
        FileOutputStream fo;
        try {
            // The file is created or truncated before connecting. A failed or non-200 download
            // leaves it empty or partial, and replaceSplashFile is not called.
            fo = new FileOutputStream(fileSave);
        } catch (FileNotFoundException e) {
            fo = null;
            Log.e("DownloadService", "找不到保存下载文件的目录");
            e.printStackTrace();
            return;
        }
        try {
            url = new URL(fileUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Waits at most 3 s to connect, then at most 10 s for each read.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(3000);
            is = conn.getInputStream();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                byte[] bytes = new byte[8192];
                int len;
                while ((len = is.read(bytes)) != -1) {
                    fo.write(bytes, 0, len);
                }
                // The parent of the saved file is the splash folder, and replaceSplashFile looks
                // up the old name there.
                replaceSplashFile(fileSave.getParentFile());
            } else {
                Log.e("DownloadService", "服务器返回码" + responseCode);
            }

        } catch (ProtocolException e1) {
            e1.printStackTrace();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (fo != null) {
                    fo.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Uses key "mName" when fileType is 2000 and "picName" otherwise, in the "splash" preferences.
     * It deletes the file named by the old stored value in the splash folder (never the one just
     * saved), then stores fileName under the same key.
     */
    public final void replaceSplashFile(File splashCache) {
        PrefsHelper pre = new PrefsHelper(this, "splash");
        File laFile;
        String key;
        if (fileType == 2000) {
            key = "mName";
            laFile = new File(splashCache.getAbsolutePath(), pre.getString("mName"));
            // Example: stored "a.jpg" and new fileName "b.jpg" deletes a.jpg. A repeat download of
            // "a.jpg" keeps it, because that file was just overwritten.
            if (laFile.exists() && !laFile.getName().equals(fileName)) {
                 laFile.delete();
            }
        } else {
            key = "picName";
            laFile = new File(splashCache.getAbsolutePath(), pre.getString("picName"));
            if (laFile.exists() && !laFile.getName().equals(fileName)) {
                laFile.delete();
            }
        }
        // Written even when no old file existed, so the key always names the latest completed
        // download.
        pre.putString(key, fileName);
    }

    /**
     * Downloads the update (an intent with "downUrl") into VersionUpdateActivity.DOWNLOAD_PATH,
     * posting each new percentage, and opens the installer on it once complete; a stop of the
     * service ends it and drops the partial file.
     */
    public final void downloadApk(String downUrl) {
        File dir = new File(VersionUpdateActivity.DOWNLOAD_PATH);
        dir.mkdirs();
        // The local name is the text after the last "/", so ".../pkg/app-2.apk" is saved as
        // "app-2.apk".
        File apk = new File(dir, downUrl.substring(downUrl.lastIndexOf("/") + 1));
        // Starting at -1 lets the first computed value, usually 0, be posted.
        int posted = -1;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(downUrl).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(10000);
            // getContentLength gives -1 when the size is unknown, and progress then stays at 0
            // until the final 100.
            long length = conn.getContentLength();
            // Try-with-resources closes the output file before installApk reads it.
            try (InputStream is = conn.getInputStream(); FileOutputStream fo = new FileOutputStream(apk)) {
                byte[] bytes = new byte[8192];
                long count = 0;
                int len;
                // stopped is checked before each read, so a stop during a blocked read takes
                // effect once that read returns, which is at most 10 s.
                while (!stopped && (len = is.read(bytes)) != -1) {
                    fo.write(bytes, 0, len);
                    count += len;
                    // The count stays long so count * 100 does not overflow for large files.
                    // Example: 1,500,000 of 2,000,000 bytes gives 75.
                    int progress = length > 0 ? (int) (count * 100 / length) : 0;
                    // Posts each percent change only once. The value 100 is held back so it goes
                    // out only after the streams close and no stop has occurred.
                    if (progress != posted && progress < 100) {
                        posted = progress;
                        EventBus.getDefault().post(new MessageEvent(progress));
                    }
                }
            }
            if (stopped) {
                apk.delete();
            } else {
                EventBus.getDefault().post(new MessageEvent(100));
                UpdateFactory.installApk(this, apk);
            }
        } catch (IOException e) {
            Log.e("DownloadService", "升级包下载失败", e);
        }
    }

    @Override
    public void onDestroy() {
        // volatile, so the worker thread's loop sees the change on its next check.
        stopped = true;
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // When "downUrl" is present, it takes priority over the splash extras. Without extras the
        // intent does nothing.
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.getString("downUrl") != null) {
            downloadApk(bundle.getString("downUrl"));
        } else if (bundle != null) {
            String fileUrl = bundle.getString("fileUrl");
            fileName = bundle.getString("fileName");
            fileType = bundle.getInt("fileType");
            File file = new File(getSplashDir(this));
            // mkdir creates only the last folder; the cache directory above it already exists.
            if (!file.exists()) file.mkdir();

            downloadFile(fileUrl, new File(file, fileName));
        }
    }


}
