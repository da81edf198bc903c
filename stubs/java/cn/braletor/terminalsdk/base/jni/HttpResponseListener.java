package cn.braletor.terminalsdk.base.jni;

/**
 * Stand-in for the terminal SDK's answer callback.
 */
public interface HttpResponseListener {
    void onSuccess(String response);

    void onError(String error);
}
