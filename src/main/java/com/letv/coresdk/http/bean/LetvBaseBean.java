/*
 * Base for parsed response beans. It holds the error code, message and result status from a reply,
 * plus a flag marking a bean served from cache. Subclasses may override isDataValid, which here
 * always returns true.
 */
package com.letv.coresdk.http.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public abstract class LetvBaseBean<T> implements Serializable {
    public static final long serialVersionUID = 1L;
    public String errorCode;
    public String message;
    public Integer resultStatus;
    public boolean isFromCache = false;

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getMessage() {
        return this.message;
    }

    public Integer getResultStatus() {
        return this.resultStatus;
    }

    /**
     * Derived checks are excluded from fastjson serialization, so they are not written out as
     * fields.
     */
    @JSONField(serialize = false)
    public boolean isDataValid() {
        return true;
    }

    public boolean isFromCache() {
        return this.isFromCache;
    }

    @JSONField(serialize = false)
    public boolean isSuccess() {
        // Success means resultStatus is exactly 1. A null status counts as failure instead of
        // throwing on unboxing.
        return this.resultStatus != null ? this.resultStatus.intValue() == 1 : false;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setFromCache(boolean isFromCache) {
        this.isFromCache = isFromCache;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResultStatus(Integer resultStatus) {
        this.resultStatus = resultStatus;
    }
}
