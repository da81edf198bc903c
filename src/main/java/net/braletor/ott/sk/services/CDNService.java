/*
 * Fetches CDN content for a content id and program code. It returns the server's reply to the rest
 * of the app as a broadcast. Callers use startFetch, which packs the two ids into an intent;
 * IntentService then runs onHandleIntent on its worker thread, one intent at a time.
 * requestContent adds the session GUID, USER_ID and DEFAULT_REALITY from SysConfig and queues the
 * request on App.VRequestQueue. The reply string is rebroadcast under
 * SysConfig.CDN_BROADCAST_ACTION in the "response" extra.
 */
package net.braletor.ott.sk.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import sk.app.core.base.http.Api;
import sk.app.core.base.http.ParamRequest;

import java.util.HashMap;
import java.util.Map;

import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.SysConfig;

public class CDNService extends IntentService {
    public CDNService() {
        super("CDNService");
    }

    public static void startFetch(Context context, String contentId, String programCode) {
        Intent intent = new Intent(context, CDNService.class);
        intent.putExtra("contentId", contentId);
        intent.putExtra("programCode", programCode);
        context.startService(intent);
    }

    private void broadcastResponse(String response) {
        Log.d("CDNService", "onResponse: "+response);
        Intent broadcastIntent = new Intent(SysConfig.CDN_BROADCAST_ACTION);
        broadcastIntent.putExtra("response", response);
        sendBroadcast(broadcastIntent);
    }

    public final void requestContent(Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.GUID);
        params.put("contentId", bundle.getString("contentId"));
        params.put("programCode", bundle.getString("programCode"));
        params.put("resolution", SysConfig.DEFAULT_REALITY);
        // broadcastResponse is the response listener, so only a delivered reply produces a
        // broadcast.
        ParamRequest vol = new ParamRequest(Api.CDN_URL, params, this::broadcastResponse);
        App.VRequestQueue.add(vol);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // An IntentService can be handed a null intent when it is restarted, and this check skips
        // that case.
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            requestContent(bundle);
        }
    }
}
