/*
 * Declares a single no-argument callback, onDismiss, for listeners to implement.
 */
package app.callback;

public interface DismissListener {

    void onDismiss();

}
