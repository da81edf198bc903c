package com.letv.component.feedback.datautils;

/** Stand-in for the Letv feedback component's callback: the fetched body, "" or null (see GetUrlResult). */
public interface getResultCallback {
    void response(String result);
}
