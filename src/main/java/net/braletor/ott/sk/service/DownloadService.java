/*
 * Downloads one splash file into the cache's "splash" folder and keeps only the newest file of
 * each kind. onHandleIntent reads fileUrl, fileName and fileType from the extras into fields.
 * downloadFile then streams the HTTP body to dir/fileName. After a 200 response, deleteSplashFile
 * removes the file last recorded for that kind and records the new name in the "splash"
 * preferences. The fileName and fileType fields carry state from onHandleIntent into
 * deleteSplashFile, so both must come from the same intent.
 */
package net.braletor.ott.sk.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.util.PrefsHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class DownloadService extends IntentService {

    /**
     * The value 2000 selects the "mName" preference key in deleteSplashFile; any other value uses
     * "picName".
     */
    public int fileType;
    public String fileName;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Returns the cache directory path plus "/splash", or null when getCacheDir gives null.
     */
    public static String getSplashDir(Context context){
        File file = context.getCacheDir();
        if(file != null){
            return file.getPath() + "/splash";
        }
        return null;
    }

    public final void downloadFile(String fileUrl, File destFile) {
        FileOutputStream fos = null;
        InputStream is = null;
        try{
            // The output file is opened first; if it can't be created, the method returns before
            // any network call.
            fos = new FileOutputStream(destFile);
        }catch (FileNotFoundException e){
            Log.e("DownloadService", "找不到保存下载文件的目录");
            e.printStackTrace();
            return;
        }
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(3000);
            is = conn.getInputStream();
            int responseCode = conn.getResponseCode();
            // Only a 200 body is copied. Any other code is only logged, which leaves destFile as
            // the empty file the stream created.
            if (responseCode == 200) {
                byte[] buffer = new byte[1024 * 8];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                // Cleanup runs only after a full copy, so a failed download keeps the previously
                // recorded splash file and name.
                deleteSplashFile(destFile.getParentFile());
            }else{
                Log.e("DownloadService", "服务器返回码"+ responseCode);
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For example, with fileType 2000, a stored mName of "a.mp4" and a new fileName of "b.mp4",
     * a.mp4 is deleted and mName becomes "b.mp4". When the names are equal, the file is kept.
     */
    public final void deleteSplashFile(File cacheDir) {
        String key;
        PrefsHelper ph = new PrefsHelper(this, "splash");
        if(fileType == 2000){
             key = "mName";
            File file = new File(cacheDir.getAbsolutePath(), ph.getString(key));
            if(file.exists() && !file.getName().equals(this.fileName)){
                file.delete();
            }
        }else{
             key = "picName";
            File file = new File(cacheDir.getAbsolutePath(), ph.getString(key));
            if(file.exists() && !file.getName().equals(this.fileName)){
                file.delete();
            }
        }
        // The new name is recorded whether or not an old file was deleted.
        ph.putString(key, this.fileName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if(extras != null){
            String fileUrl = extras.getString("fileUrl");
            fileName = extras.getString("fileName");
            fileType = extras.getInt("fileType");
            File dir = new File(getSplashDir(this));
            if(!dir.exists()){
                // mkdir creates only the last level, under the existing cache directory.
                dir.mkdir();
            }
            File destFile = new File(dir, fileName);
            downloadFile(fileUrl, destFile);
        }
    }
}
