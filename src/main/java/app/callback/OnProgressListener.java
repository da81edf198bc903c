/*
 * Callback reporting integer progress changes and a separate no-argument finish signal.
 */
package app.callback;

/**
 * 进度监听事件
 */
public interface OnProgressListener {
    void onProgressChanged(int progress);
    void onFinish();
}
