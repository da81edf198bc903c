/*
 * Adds an int progress callback and makes onFinish a default no-op, so implementers need not
 * handle the end themselves.
 */
package net.braletor.ott.sk.interfaces;

import app.callback.OnProgressListener;

/**
 * The older name of UpdateFactory's progress listener (Sk_Update_Dialog), without its end signal:
 * at the end UpdateFactory installs the download.
 */
public interface OnProgressChange extends OnProgressListener {
    void onProgressChanged(int progress);

    @Override
    default void onFinish() {
    }
}
