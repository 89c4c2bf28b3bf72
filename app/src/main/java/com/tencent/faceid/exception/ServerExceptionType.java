package com.tencent.faceid.exception;

/**
 * The failures met talking to the server, each with its code and message.
 */
public enum ServerExceptionType {
    SERVER_CONNECT_FAILED(-101, "server connect failed"),
    HTTP_BODY_PARA_NOT_EXIST(-102, "response body lacks a parameter"),
    HTTP_BODY_READ_ERROR(-103, "response body could not be read");

    final int code;
    final String message;

    ServerExceptionType(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
