/*
 * An IOException that also carries a numeric response code, so handlers catching I/O failures can
 * read it through getRespondCode.
 */
package com.letv.coresdk.http.bean;

import java.io.IOException;

public class RespondCodeException extends IOException {
    public static final long serialVersionUID = -1892031200285476498L;
    public int respondCode;

    public RespondCodeException(int code, String msg) {
        super(msg);
        this.respondCode = code;
    }

    public int getRespondCode() {
        return this.respondCode;
    }
}
