/*
 * Runs an Android service that, once started, publishes a UPnP media-play device named "4KGarden
 * TV-GLE" and reacts to play URLs sent to it. Each URL reaches ReceivePlayURLCallBackImpl on the
 * CallBackExecutor thread. There the URL is split at its first '?' into the playback address and a
 * Base64 query; the decoded text after its last '=' is the programme code. If SKPlayerActivity is
 * on top it is interrupted through EventBus, then ThunderActivity opens with both values.
 * Destroying the service unbinds the UPnP service.
 */
package net.braletor.ott.sk.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.cyvolio.xlmediaplayservice.CallBackExecutor;
import com.cyvolio.xlmediaplayservice.XLMediaPlayService;

import de.greenrobot.event.EventBus;

import net.braletor.ott.sk.activity.ThunderActivity;
import net.braletor.ott.sk.event.ThunderInterruptEvent;

/**
 * 此服务实现接收外部播放url　start and view the video
 */
public class OpenThunderService extends Service {

    public String mProgrammeCode;
    public String mUrl;
    private static final String TAG = "OpenThunderService";
    public XLMediaPlayService.DeviceParam mDeviceParam;
    private ReceivePlayURLCallBackImpl mReceivePlayURLCallBack = new ReceivePlayURLCallBackImpl();
    public OpenThunderService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; a bind request throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //服务启动时，XLService随之启动
        startXunLei();

        Log.d(TAG, "XLService is Running");
        return super.onStartCommand(intent, flags, startId);
    }

    private void startXunLei(){
        // This runs on every start command, so each start binds the UPnP service again.
        mDeviceParam = new XLMediaPlayService.DeviceParam("TV", "4KGarden TV-GLE");
        XLMediaPlayService.getInstance().startUpnpService(getApplicationContext(), this, mDeviceParam, mReceivePlayURLCallBack);
    }

    /**
     * 获取programmeCode
     */
    private String getProgrammeCode(String url){
        String codeBase64,useridAndCode,programmeCode = null;
        if (url.contains("?")) {
            codeBase64 = url.substring(url.indexOf("?") + 1, url.length());
            Log.d(TAG, "codeBase64       " + codeBase64);
            try {
                byte[] decoded = Base64.decode(codeBase64,Base64.DEFAULT);
                useridAndCode = new String(decoded);
                // For decoded text userid=5&code=42 the code is 42. With no '=', lastIndexOf gives
                // -1 and the whole decoded text becomes the code.
                programmeCode = useridAndCode.substring(useridAndCode.lastIndexOf("=") + 1, useridAndCode.length());
                Log.d(TAG, "useridAndCode       " + useridAndCode);
            } catch (IllegalArgumentException e) {
                // Malformed Base64 is logged and leaves the programme code null.
                Log.d(TAG, "invalid codeBase64       " + codeBase64);
            }
        }
        return programmeCode;
    }

    /**
     * 获取播放url
     */
    private String getRealUrl(String url){
        String realUrl = null;
        if (url.contains("?")) {
            realUrl = url.substring(0, url.indexOf("?"));
            Log.d(TAG, "url       " + realUrl);
            return realUrl;
        }
        return realUrl;
    }

    /**
     * 获取当前显示的activity名
     */
    private String getRunningActivityName(Context context){
        String currentClassName ="";
        ActivityManager activityManager =(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is asked for; the empty default is returned when there is no
        // ActivityManager or no task.
        if (activityManager !=null && !activityManager.getRunningTasks(1).isEmpty()){
            String runningActivity = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
            // Keeps the simple class name after the last '.', which the switch in execute compares
            // against.
            currentClassName = runningActivity.substring(runningActivity.lastIndexOf(".") + 1);
            Log.d(TAG, "current className     " + currentClassName);
        }
        return currentClassName;
    }

    @Override
    public void onDestroy() {
        XLMediaPlayService.getInstance().stopUpnpService();

        Log.d(TAG, "XLService is Stop");
        super.onDestroy();
    }

    private class ReceivePlayURLCallBackImpl implements CallBackExecutor.ReceivePlayURLCallBack {

        @Override
        public void execute(String playURL) {
            // Runs on the CallBackExecutor polling thread, not on the main thread.
            if (playURL != null){
                mProgrammeCode = getProgrammeCode(playURL);
                mUrl = getRealUrl(playURL);

                // An empty name matches no case, so nothing is interrupted.
                switch (getRunningActivityName(OpenThunderService.this)){
                    case "SKPlayerActivity":
                        EventBus.getDefault().post(new ThunderInterruptEvent("thunderInterrupt"));
                        break;
                }

                Intent intent = new Intent(getBaseContext(), ThunderActivity.class);
                // A new-task flag is needed because the activity is started from a service rather
                // than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("Url", mUrl);
                intent.putExtra("ProgrammeCode", mProgrammeCode);
                startActivity(intent);
            }
        }
    }

}
