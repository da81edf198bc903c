/*
 * Publishes a UPnP device carrying the XL-MediaPlay service through Cling's Android UPnP service.
 * startUpnpService stores the device parameters and callback, then binds AndroidUpnpServiceImpl.
 * When the binding connects, lauchUpnpService gives the callback to CallBackExecutor and starts
 * two threads: one registers the device, the other polls for play URLs. All state lives in one
 * lazily created instance, so startUpnpService must run before the connection arrives, and
 * stopUpnpService relies on the context it saved.
 */
package com.cyvolio.xlmediaplayservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.IOException;
import java.util.UUID;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.binding.LocalServiceBindingException;
import org.fourthline.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;

public class XLMediaPlayService implements Runnable {

    private static XLMediaPlayService mInstance = null;
    /**
     * Read by createDevice on the registration thread, so startUpnpService has to set it before
     * the binding connects.
     */
    private DeviceParam mDeviceParam = null;
    /**
     * Set when the binding connects and cleared when it disconnects; run calls its registry, so it
     * must be set before run starts.
     */
    private AndroidUpnpService mUpnpService = null;
    private CallBackExecutor.ReceivePlayURLCallBack mCallBack = null;

    /**
     * The application context binds and unbinds the service; the package context is only used to
     * build the Intent.
     */
    private Context mAppContext = null;
    private Context mPackageContext = null;

    /**
     * 设备参数信息
     */
    public static class DeviceParam {

        /**
         * 设备类型
         */
        private String mDeviceType = "Unknown";

        /**
         * 设备友好名称
         */
        private String mFriendlyName = "Unnamed Device";

        /**
         * 设备厂家
         */
        private String mManufacturer = "Acme";

        /**
         * 设备型号
         */
        private String mModelName = "XLMediaPlay";

        /**
         * 设备型号描述
         */
        private String mModelDescription = "Acme Media Play Service";

        /**
         * 自定义设备参数
         *
         * @param deviceType   设备类型
         * @param friendlyName 设备友好名称
         */
        public DeviceParam(String deviceType,
                           String friendlyName) {

            // An empty string keeps the default value, and a null argument throws
            // NullPointerException here. The manufacturer, model name and model description cannot
            // be set and always keep their defaults.
            if (!deviceType.isEmpty())
                mDeviceType = deviceType;

            if (!friendlyName.isEmpty())
                mFriendlyName = friendlyName;
        }
    }

    /**
     * 私有默认构造函数
     */
    private XLMediaPlayService() {
    }

    /**
     * 获取 XLMediaPlayService 实例对象
     *
     * @return XLMediaPlayService 实例对象
     */
    public static XLMediaPlayService getInstance() {
        // Created on the first call; lauchUpnpService runs this same object on the registration
        // thread.
        if (mInstance == null)
            mInstance = new XLMediaPlayService();
        return mInstance;
    }

    private LocalDevice createDevice()
            throws ValidationException, LocalServiceBindingException, IOException {

        // A new random UUID on each call gives the device a different UDN every time it is
        // registered.
        UUID uuid = java.util.UUID.randomUUID();

        DeviceIdentity identity = new DeviceIdentity(new UDN(uuid));

        // With DeviceParam("TV", ...) the device type becomes XL-MediaPlay-TV.
        DeviceType type = new UDADeviceType("XL-MediaPlay-" + mDeviceParam.mDeviceType);

        DeviceDetails details = new DeviceDetails(mDeviceParam.mFriendlyName,
                new ManufacturerDetails(mDeviceParam.mManufacturer),
                new ModelDetails(mDeviceParam.mModelName, mDeviceParam.mModelDescription));

        // The binder reads XLMediaPlay's annotations to build the action and state-variable
        // metadata.
        LocalService<XLMediaPlay> service =
                new AnnotationLocalServiceBinder().read(XLMediaPlay.class);

        // The manager lets Cling create the XLMediaPlay object that handles incoming actions.
        service.setManager(
                new DefaultServiceManager<>(service, XLMediaPlay.class)
        );

        return new LocalDevice(identity, type, details, service);
    }

    /**
     * UPNP注册 device
     */
    @Override
    public void run() {
        try {
            mUpnpService.getRegistry().addDevice(createDevice());
        } catch (Exception ex) {
            // A failure is only printed and not retried, so the device stays unregistered.
            System.err.println("Exception occurred: " + ex);
            ex.printStackTrace(System.err);
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder returned by AndroidUpnpServiceImpl is cast to its AndroidUpnpService
            // interface.
            mUpnpService = (AndroidUpnpService) service;

            // Every connection starts a new pair of threads and registers another device.
            lauchUpnpService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mUpnpService = null;
        }
    };

    /**
     * 外部方法启动 UPNP Service
     *
     * @param deviceParam  配置UPNP设备一些参数
     * @param callBack     获取得到真实地址后，回调对象
     */
    public void startUpnpService(final Context appContext,
                                 final Context packageContext,
                                 DeviceParam deviceParam,
                                 CallBackExecutor.ReceivePlayURLCallBack callBack) {
        // 设置配置参数
        mDeviceParam = deviceParam;

        // 设置回调对象
        mCallBack = callBack;

        mAppContext = appContext;
        mPackageContext = packageContext;

        // 启动 upnp service
        mAppContext.bindService(new Intent(mPackageContext, AndroidUpnpServiceImpl.class),
                mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * 外部方法结束UPNP Service
     */
    public void stopUpnpService() {
        // Called before startUpnpService, mAppContext is null and this throws. Unbinding does not
        // stop the polling thread, whose loop has no exit.
        mAppContext.unbindService(mServiceConnection);
    }

    /**
     * 启动线程配置设备 + UPNP Service
     */
    private void lauchUpnpService() {
        // 传递回调对象
        CallBackExecutor.getInstance().setCallBack(mCallBack);

        // UPNP SERVER
        Thread upnpThread = new Thread(XLMediaPlayService.getInstance());
        // Registration runs on its own thread rather than on the thread that delivers the
        // connection callback.
        upnpThread.setDaemon(false);
        upnpThread.start();

        // 获取PLAY URL之后的回调线程
        Thread executorThread = new Thread(CallBackExecutor.getInstance());
        // CallBackExecutor.run never returns, so this thread lives as long as the process.
        executorThread.setDaemon(false);
        executorThread.start();
    }
}
