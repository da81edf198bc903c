/*
 * Download callbacks: progress as downloaded and total size, plus start, success, failure, cancel.
 */
package net.braletor.ott.sk.interfaces;

public interface OnDownloadChangeListener {
    void onLoading(long downLoadedSize, long fileSize);

    void start();

    void success();

    void failure();

    void cancel();
}
