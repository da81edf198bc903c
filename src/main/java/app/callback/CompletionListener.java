/*
 * Declares a single no-argument callback, onComplete, for listeners to implement.
 */
package app.callback;

/**
 * Completed operation
 */
public interface CompletionListener {

    void onComplete();

}
