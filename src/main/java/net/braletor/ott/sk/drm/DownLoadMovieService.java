/*
 * Lazily creates the one DownLoadManager under the class lock, so concurrent first calls get the
 * same object. The manager has no open store until createDB runs.
 */
package net.braletor.ott.sk.drm;

import android.content.Context;

/**
 * Holds the app's one download manager, so that every screen sees the same downloads.
 */
public class DownLoadMovieService {

    private static DownLoadManager downloadManager;

    public static synchronized DownLoadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            downloadManager = new DownLoadManager();
        }
        return downloadManager;
    }
}
