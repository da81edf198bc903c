/*
 * Polls the result of a Xiaomi TV payment order from a bound service. On the first bind, onBind
 * sets running and starts a worker thread. Each second that thread runs checkPayResult and then
 * tests the timeout. A client gets the service from PayBinder, sets a PayCallback and calls
 * startPolling with an order id and a timeout. A final result or a timeout clears orderId, which
 * stops the queries until the next startPolling. The callbacks run on the worker thread. Only
 * orderId is volatile; the other shared fields are plain.
 */
package net.braletor.ott.sk.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.xiaomi.mitv.client.MitvClient;
import com.xiaomi.mitv.exception.MitvCommonException;

import org.json.JSONException;
import org.json.JSONObject;

public class PayService extends Service {

    public volatile String orderId;
    /**
     * 0 turns the timeout check off.
     */
    public long timeoutMillis = 0L;
    public PayCallback callback;
    /**
     * Start of the current timeout window; both startPolling and each timeout reset it.
     */
    public long lastCheckTime;
    public boolean running = false;
    public Thread workerThread;

    public interface PayCallback {
        void onFailed();
        void onTimeout();
        void onSuccess();
    }

    public class PayBinder extends Binder {
        public PayService getService() {
            return PayService.this;
        }
    }

    public void clearOrder() {
        orderId = null;
    }

    public void startPolling(String orderId, int timeoutMillis) {
        this.orderId = orderId;
        this.timeoutMillis = timeoutMillis;
        lastCheckTime = System.currentTimeMillis();
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    private void pollLoop() {
        while (running) {
            checkPayResult();
            if (timeoutMillis != 0) {
                // Example: with a timeout of 60000, onTimeout fires on the first pass that comes
                // more than 60 s after startPolling.
                if (System.currentTimeMillis() - lastCheckTime > timeoutMillis) {
                    lastCheckTime = System.currentTimeMillis();
                    // A timeout is reported and the order cleared only when both an order and a
                    // callback exist. Without a callback, queries keep going.
                    if(orderId != null)
                        if (callback != null) {
                            callback.onTimeout();
                            clearOrder();
                        }
                }
            }

            try {
                // The interrupt is only logged, and the loop keeps running while running is true.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void checkPayResult() {
        try {
            if (orderId != null) {
                String result = MitvClient.queryPayResult(0, orderId, false);
                JSONObject resultObj = new JSONObject(result);
                // status 0 marks a usable reply. data.result 0 or 1 means still pending, 2 means
                // paid and 3 means failed; any other value is ignored.
                if (resultObj.getInt("status") == 0) {
                    JSONObject dataObj = resultObj.getJSONObject("data");
                    switch (dataObj.getInt("result")) {
                        case 0:
                        case 1:
                            // 继续轮询
                            break;
                        case 2:
                            // The order is cleared before the callback, so a callback that calls
                            // startPolling keeps its new order.
                            clearOrder();
                            if (callback != null)
                                callback.onSuccess();
                            break;
                        case 3:
                            clearOrder();
                            if (callback != null)
                                callback.onFailed();
                            break;
                    }
                }
            }
        } catch (MitvCommonException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        running = true;
        if (workerThread == null) {
            // Only the first bind creates the thread; a later bind only sets running.
            workerThread = new Thread(this::pollLoop);
            workerThread.start();
        }
        return new PayBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The loop exits at its next check, after at most one query and one 1 s sleep.
        if (running) running = false;
        return super.onUnbind(intent);
    }
}
