/*
 * Response holder that passes error, error-code and status setters on to the base bean's own
 * setters, and keeps the result both raw and, when it is JSON object text, parsed into data; the
 * profile getters return empty strings.
 */
package com.quadatec.accountauthsdk.transport;

import com.letv.coresdk.http.bean.LetvBaseBean;

import org.json.JSONObject;

public class BaseUserResponse<T> extends LetvBaseBean<T> {
    public JSONObject data;
    public T result;

    public void setError(String error) {
        super.setMessage(error);
    }

    public void setError_code(String error_code) {
        setErrorCode(error_code);
    }

    public T getResult() {
        return this.result;
    }

    public void setResult(T result) {
        this.result = result;
        try {
            // A non-String result fails the cast, and text that is not a JSON object fails to
            // parse; both are caught and printed, so data keeps its previous value, null if never
            // set.
            this.data = new JSONObject((String) result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStatus(int status) {
        setResultStatus(status);
    }

    public String getEmail() {
        return "";
    }

    public String getMobile() {
        return "";
    }

    public String getNickname() {
        return "";
    }

    public String getFile50() {
        return "";
    }

    public String getFile70() {
        return "";
    }

    public String getFile200() {
        return "";
    }

    public String getFile300() {
        return "";
    }
}
