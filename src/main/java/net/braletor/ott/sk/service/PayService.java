/*
 * Polls a payment order's status once a second on a background thread while the service is bound,
 * and reports the outcome through PayCallback. onBind turns polling on and starts the thread on
 * the first bind. A client then gets the service through PayBinder and calls setListener and
 * startPolling with an order id. Each pass queries the order through MitvClient, clears it on a
 * final status and calls onSuccess or onFailure. If the interval passes with the order still open,
 * it calls onTimeout. Callbacks run on the polling thread.
 */
package net.braletor.ott.sk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.xiaomi.mitv.client.MitvClient;
import com.xiaomi.mitv.exception.MitvCommonException;

import org.json.JSONException;
import org.json.JSONObject;

public class PayService extends Service {

    /**
     * Declared volatile because the client thread sets the order id and the polling thread reads
     * and clears it; null means no order to query.
     */
    public volatile String payOrderId;
    public PayCallback listener;
    public long lastPollTime;
    public boolean polling = false;
    public long pollIntervalMs = 0;
    public Thread pollThread;

    public PayService() {
    }

    private void pollLoop(){
        while(polling){
            queryPayResult();
            // An interval of 0 disables the timeout. For example, with an interval of 60000 set at
            // time T, the first pass after T+60000 calls onTimeout and clears the order. The
            // timestamp resets even when no order is pending, which restarts the window.
            if(pollIntervalMs != 0 && System.currentTimeMillis() - lastPollTime > pollIntervalMs){
                lastPollTime = System.currentTimeMillis();
                if(payOrderId != null && listener != null){
                    listener.onTimeout();
                    clearPayOrder();
                }
            }
            try {
                Thread.sleep(1000);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }
    }

    public void clearPayOrder(){
        this.payOrderId = null;
    }

    /**
     * The interval is in milliseconds, measured from this call.
     */
    public void startPolling(String payOrderId, int interval){
        this.payOrderId = payOrderId;
        pollIntervalMs = interval;
        lastPollTime = System.currentTimeMillis();
    }

    public void setListener(PayCallback listener){
        this.listener = listener;
    }

    public void queryPayResult(){
        try {
            if(payOrderId != null){
                String result = MitvClient.queryPayResult(0, payOrderId, false);
                JSONObject jsonObject = new JSONObject(result);
                // An outer status of 0 means the query itself succeeded. A data result of 0 or 1
                // keeps the order open for the next pass, 2 reports success and 3 reports failure;
                // any other value is ignored.
                if(jsonObject.getInt("status") == 0){
                    JSONObject data = jsonObject.getJSONObject("data");
                    int status = data.getInt("result");
                    if(status == 0 || status == 1){
                        return;
                    }
                    if(status == 2){
                        // The order is cleared before the callback, so later passes stop querying
                        // it, and an order started from inside the callback isn't wiped.
                        clearPayOrder();
                        if(listener != null) listener.onSuccess();
                    }else if(status == 3){
                        clearPayOrder();
                        if(listener != null) listener.onFailure();
                    }
                }
            }
        } catch (MitvCommonException | JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        polling = true;
        // The thread is created once per service instance; later binds only set polling.
        if(pollThread == null){
            pollThread = new Thread(() -> pollLoop());
            pollThread.start();
        }
        return new PayBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clearing the flag ends the loop after its current pass and sleep.
        if(polling){
            polling = false;
        }
        return super.onUnbind(intent);
    }

    /**
     * Gives a bound client in the same process direct access to the service instance.
     */
    public class PayBinder extends Binder{
        public PayService getService(){
            return PayService.this;
        }
    }

    public interface PayCallback{
        void onSuccess();
        void onFailure();
        void onTimeout();
    }
}
