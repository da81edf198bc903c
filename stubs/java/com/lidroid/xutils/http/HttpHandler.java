package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils 2's running request: a file download over HttpURLConnection on its own
 * thread, reporting to its callback on the main thread. With autoResume a partial file goes on
 * from its length.
 */
public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static State valueOf(int value) {
            for (State state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final File target;
    private final boolean autoResume;
    private final RequestCallBack<T> callBack;
    private volatile State state = State.WAITING;

    public HttpHandler(String url, File target, boolean autoResume, RequestCallBack<T> callBack) {
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    public void cancel() {
        if (state != State.SUCCESS && state != State.FAILURE) {
            state = State.CANCELLED;
            MAIN.post(callBack::onCancelled);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        if (state == State.CANCELLED) {
            return;
        }
        state = State.STARTED;
        MAIN.post(callBack::onStart);
        try {
            long done = autoResume && target.exists() ? target.length() : 0;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code + " " + (code == 404 ? "Not Found" : connection.getResponseMessage()));
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long total = (append ? done : 0) + connection.getContentLengthLong();
            long current = append ? done : 0;
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target, append)) {
                byte[] buffer = new byte[8192];
                int n;
                state = State.LOADING;
                while ((n = in.read(buffer)) != -1) {
                    if (state == State.CANCELLED) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    final long loaded = current;
                    MAIN.post(() -> callBack.onLoading(total, loaded, false));
                }
            }
            if (state == State.CANCELLED) {
                return;
            }
            state = State.SUCCESS;
            MAIN.post(() -> callBack.onSuccess(new ResponseInfo<>((T) target)));
        } catch (Exception e) {
            if (state == State.CANCELLED) {
                return;
            }
            state = State.FAILURE;
            HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(String.valueOf(e));
            MAIN.post(() -> callBack.onFailure(error, error.getMessage()));
        }
    }
}
