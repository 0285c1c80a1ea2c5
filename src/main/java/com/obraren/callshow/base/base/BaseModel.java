package com.obraren.callshow.base.base;

/**
 * Envelope shared by every server response: a result code and its message. Code 0 means success
 * and any other code is a failure the server reported. A body without a code reads as 0, so only
 * an explicit non-zero code counts as a failure.
 */
public class BaseModel {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * True when the server answered with a non-zero code.
     */
    public boolean isFailure() {
        // Only the code is checked; a 0 code with a null message or missing data still counts as
        // success.
        return code != 0;
    }
}
