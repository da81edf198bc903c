package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/** Stand-in for xUtils 2's HTTP client: only the file download, one thread per download. */
public class HttpUtils {

    /**
     * Ignores autoRename; xUtils 2 renames to the server's filename.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<>(url, new File(target), autoResume, callBack);
        new Thread(handler, "download").start();
        return handler;
    }
}
