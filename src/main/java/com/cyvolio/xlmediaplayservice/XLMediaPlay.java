/*
 * Defines the UPnP service that Cling builds from these annotations. The PlayMedia action stores
 * an incoming URL both in its own state variable and in the shared CallBackExecutor, which passes
 * it on to the app callback. GetPlayURL reports the last stored URL. errorCode is only read in
 * this class, so PlayMedia always returns 0.
 */
package com.cyvolio.xlmediaplayservice;

import org.fourthline.cling.binding.annotations.UpnpAction;
import org.fourthline.cling.binding.annotations.UpnpInputArgument;
import org.fourthline.cling.binding.annotations.UpnpOutputArgument;
import org.fourthline.cling.binding.annotations.UpnpService;
import org.fourthline.cling.binding.annotations.UpnpServiceId;
import org.fourthline.cling.binding.annotations.UpnpServiceType;
import org.fourthline.cling.binding.annotations.UpnpStateVariable;

@UpnpService(
        serviceId = @UpnpServiceId("XL-MediaPlay"),
        serviceType = @UpnpServiceType(value = "XL-MediaPlay", version = 1)
)
public class XLMediaPlay {

    /**
     * 播放地址
     */
    @UpnpStateVariable(datatype = "string", name = "PlayURL")
    private String mPlayURL = "";

    /**
     * 错误码
     */
    @UpnpStateVariable(datatype = "i4", name = "errorCode")
    private int mErrorCode = 0;

    /**
     * 接收外部服务传递过来的播放地址，并保存在 CallBackExecutor 中
     *
     * @param playURL 播放地址
     * @return 错误码
     */
    @UpnpAction(name = "PlayMedia", out = @UpnpOutputArgument(name = "errorCode"))
    public int playMedia(@UpnpInputArgument(name = "PlayURL") String playURL) {
        mPlayURL = playURL;

        System.out.println("setter is called!, mPlayURL is: " + mPlayURL);

        // Forwarding to the executor is what triggers the app callback; the state variable alone
        // is only read back by GetPlayURL.
        CallBackExecutor.getInstance().setPlayURL(playURL);
        return mErrorCode;
    }

    /**
     * 外部服务查询播放地址
     */
    @UpnpAction(name = "GetPlayURL", out = @UpnpOutputArgument(name = "ResultPlayURL"))
    public String getPlayURL() {
        // Before any PlayMedia call a fixed demo URL is returned, and it is also stored, so later
        // calls return it as well.
        if (mPlayURL.isEmpty())
            mPlayURL = "http://demo.example/mediaplay";

        System.out.println("getter is called!, mPlayUrl is: " + mPlayURL);
        return mPlayURL;
    }
}
