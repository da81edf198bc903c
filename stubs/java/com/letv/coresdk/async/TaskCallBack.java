package com.letv.coresdk.async;

/** Stand-in for the Letv SDK's request callback: the request id, the raw answer, a reserve answer and the parsed result (null on failure). */
public interface TaskCallBack {
    void onResult(int requestId, String response, String reserveResponse, Object result);
}
