package com.letv.tvos.intermodal.pay.model;

/** Stand-in for the Letv pay server's answer: code, message and the parsed data. */
public class Response<T> {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
