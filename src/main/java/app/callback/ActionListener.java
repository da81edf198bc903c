/*
 * Declares a single no-argument callback, onTrigger, for listeners to implement.
 */
package app.callback;

public interface ActionListener {

    void onTrigger();

}
