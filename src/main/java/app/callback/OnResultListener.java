package app.callback;

/**
 *
 * 接口返回数据接口定义
 */
public interface OnResultListener {
    /**
     * onResult carries the response text with its code; onError carries only a code.
     */
    void onResult(int code, String result);

    void onError(int code);
}
