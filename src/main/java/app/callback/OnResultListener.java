package app.callback;

/**
 *
 * 接口返回数据接口定义
 */
public interface OnResultListener {
    /**
     * onPlayerError carries the response text with its code; onPlayerStateChanged carries only a code.
     */
    void onPlayerError(int type, String message);

    void onPlayerStateChanged(int state);
}
