package com.lidroid.xutils.http;

/** Stand-in for xUtils 2's answer of a finished request: its result (for a download, the file). */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
