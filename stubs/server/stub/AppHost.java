package stub;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.MessageReceiver;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;

import android.support.v4.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.braletor.ott.sk.constant.App;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests and the start: one stand-in server per run, and the app's request
 * queue pointed at it (every scheme://host[:port] becomes the stand-in's address).
 */
public class AppHost {

    public static StubServer server;
    private static RequestQueue queue;

    /** Starts the stand-in once, gives it fresh state, and points the app's queue at it. */
    public static StubServer install() {
        try {
            if (server == null) {
                server = new StubServer(0).start();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.reset();
        // Each test is a new app with a new data folder: the FileProvider's roots, kept in a
        // static cache, are read again.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The previous test's queue is stopped and its requests cancelled, so that no late answer
        // reaches a screen of that test while this one runs.
        if (queue != null) {
            queue.cancelAll(request -> true);
            queue.stop();
        }
        File cache = new File(App.getAppContext().getCacheDir(), "volley-stub");
        App.VRequestQueue = queue = new RequestQueue(new DiskBasedCache(cache), new BasicNetwork(new HurlStack(AppHost::rewrite) {
            /** The request's own host goes along as a header: the older and the current server answer one path in their own shapes. */
            @Override
            public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) throws IOException, AuthFailureError {
                Map<String, String> all = new LinkedHashMap<>(headers);
                all.put(StubServer.HOST_HEADER, String.valueOf(Uri.parse(request.getUrl()).getHost()));
                return super.executeRequest(request, all);
            }
        }));
        App.VRequestQueue.start();
        server.pushChannel = AppHost::deliverPush;
        open.clear();
        ((Application) App.getAppContext()).registerActivityLifecycleCallbacks(tracker);
        return server;
    }

    /** The screens of the running test that are not destroyed yet, with how far each got. */
    private static final Map<Activity, Integer> open = new LinkedHashMap<>();
    private static final int CREATED = 0, STARTED = 1, RESUMED = 2;

    private static final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity a, Bundle b) { open.put(a, CREATED); }
        public void onActivityStarted(Activity a) { open.put(a, STARTED); }
        public void onActivityResumed(Activity a) {
            open.put(a, RESUMED);
            // As a device does, the running tasks report the app's task with this screen on top.
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            // Only topActivity is filled in; the task's other fields keep their defaults, unlike
            // the task list a device reports.
            task.topActivity = a.getComponentName();
            shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        }
        public void onActivityPaused(Activity a) { open.put(a, STARTED); }
        public void onActivityStopped(Activity a) { open.put(a, CREATED); }
        public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        public void onActivityDestroyed(Activity a) { open.remove(a); }
    };

    /** Starts a screen as the app does (created, started, resumed and visible). */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Closes every screen the test left open (call it from @After), so that none stays on the
     * event bus or gets a late answer in the next test. The looper first runs what is due (a
     * ButterKnife click's debounce ends there, or no later test's click gets through).
     */
    public static void closeAll() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Activity> screens = new ArrayList<>(open.keySet());
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i);
            Integer state = open.get(activity);
            if (state == null) {
                continue;
            }
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            if (state == RESUMED) {
                instrumentation.callActivityOnPause(activity);
            }
            if (state >= STARTED) {
                instrumentation.callActivityOnStop(activity);
            }
            instrumentation.callActivityOnDestroy(activity);
        }
        open.clear();
    }

    /** The push channel's end in the app: the push SDK stand-in's broadcast, sent on the main thread. */
    private static void deliverPush(String guid, String title, String content) {
        Context context = App.getAppContext();
        Intent intent = new Intent(MessageReceiver.ACTION_MESSAGE).setPackage(context.getPackageName())
                .putExtra("title", title).putExtra("content", content);
        new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(intent));
    }

    public static String rewrite(String url) {
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = url.indexOf('/', start + 3);
        return server.base + (end < 0 ? "" : url.substring(end));
    }

    /**
     * Does the device's part for the services the app has started since the last call: each
     * IntentService among them handles its intent (Robolectric only records a startService).
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf((Application) App.getAppContext()).getNextStartedService()) != null) {
            try {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                // Any other started service is taken off the queue and never created, where a
                // device would create it and call onStartCommand. An IntentService handles its
                // intent here on the calling thread rather than on its own worker thread.
                if (IntentService.class.isAssignableFrom(type)) {
                    Robolectric.buildIntentService((Class<IntentService>) type, intent).create().handleIntent().destroy();
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs the main looper until the condition holds, moving its clock on as real time passes so
     * that delayed messages come due; false after timeoutMillis.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long until = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > until) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
