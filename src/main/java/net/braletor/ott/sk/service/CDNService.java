/*
 * Fetches CDN URLs for one content item and passes the raw response on as a broadcast.
 * startService packs contentId and programCode into the intent, and onHandleIntent hands the
 * extras to requestCdnUrls. requestCdnUrls adds the user id and GUID from AppConfig and queues a
 * POST on App.VRequestQueue. The response callback then sends the body with action
 * AppConfig.CDN_BROADCAST_ACTION under the extra AppConfig.CDN_DATA.
 */
package net.braletor.ott.sk.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.net.PostStringRequest;

import java.util.HashMap;
import java.util.Map;

import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;

public class CDNService extends IntentService {

    public CDNService() {
        super("CDNService");
    }

    public static void startService(Context context, String contentId, String programCode){
        Intent intent = new Intent(context, CDNService.class);
        intent.putExtra("contentId", contentId);
        intent.putExtra("programCode", programCode);
        context.startService(intent);
    }

    private void broadcastResponse(String response){
        Log.d("CDNService", "onResponse: " + response);
        Intent intent = new Intent(AppConfig.CDN_BROADCAST_ACTION);
        intent.putExtra(AppConfig.CDN_DATA, response);
        sendBroadcast(intent);
    }

    /**
     * The request is only queued here. The broadcast happens later, when the queue calls back with
     * the response string, so onHandleIntent returns before any result exists.
     */
    public final void requestCdnUrls(Bundle extras){
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        params.put("guid", AppConfig.GUID);
        params.put("contentId", extras.getString("contentId"));
        params.put("programCode", extras.getString("programCode"));
        // The same fixed resolution list is sent with every request.
        params.put("resolution", "H265_8M_4K,8M");

        PostStringRequest request = new PostStringRequest("https://media-service.example/cms/v35/app/cdn/cdnmulturl", params, response -> broadcastResponse(response));
        App.VRequestQueue.add(request);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if(intent != null){
            Bundle extras = intent.getExtras();
            requestCdnUrls(extras);
        }
    }
}
