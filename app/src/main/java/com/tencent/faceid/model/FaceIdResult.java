package com.tencent.faceid.model;

/**
 * The code and message every face-identity answer carries; code 0 is success.
 */
public class FaceIdResult {

    protected int code;
    protected String message;

    public FaceIdResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
