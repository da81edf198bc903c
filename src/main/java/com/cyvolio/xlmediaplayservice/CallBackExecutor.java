/*
 * Hands play URLs from the UPnP action side to a callback on a separate polling thread. setPlayURL
 * stores the latest URL, and run, started on its own thread, checks once a second, takes the
 * value, clears the field and passes it to the callback given to setCallBack. Both sides share the
 * one lazily created instance.
 */
package com.cyvolio.xlmediaplayservice;

public class CallBackExecutor implements Runnable {

    /**
     * 获取播放地址时，回调接口
     */
    public interface ReceivePlayURLCallBack {
        void execute(final String playURL);
    }

    private ReceivePlayURLCallBack mCallBack;
    private String mPlayURL = "";

    private static CallBackExecutor mInstance = null;

    private CallBackExecutor() {
    }

    /**
     * 获取 CallBackExecutor 实例
     *
     * @return CallBackExecutor 实例
     */
    public static CallBackExecutor getInstance() {
        if (mInstance == null)
            mInstance = new CallBackExecutor();
        return mInstance;
    }

    /**
     * 设置播放地址
     *
     * @param playURL 外部服务传递的播放地址
     */
    public void setPlayURL(final String playURL) {

        System.out.println("play url(in callback-executor) is: " + playURL);

        mPlayURL = playURL;
    }

    /**
     * 设置解析播放地址时，回调对象
     *
     * @param callBack 回调对象
     */
    public void setCallBack(final ReceivePlayURLCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 等待解析的播放地址被赋值
     */
    @Override
    public void run() {
        while (true) {
            // An empty string means nothing is pending; if a URL is set twice before the next
            // check, only the last one is delivered.
            while (mPlayURL.isEmpty()) {
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }
            }

            final String playURL = mPlayURL;
            // Clearing the field sends the loop back to waiting, so each stored URL is handed to
            // the callback once.
            mPlayURL = "";

            // With no callback set, the URL is taken from the field and dropped.
            if (mCallBack != null) {
                mCallBack.execute(playURL);
            }
        }
    }
}
