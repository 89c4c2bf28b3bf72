package com.tencent.faceid.exception;

/**
 * The client-side failures, each with its code and message.
 */
public enum ClientExceptionType {
    REQUEST_PARA_ERROR(-1, "request parameters are wrong"),
    IMAGE_NOT_EXIST(-2, "image file does not exist"),
    VIDEO_NOT_EXIST(-3, "video file does not exist"),
    UPLOAD_FILE_TOO_LARGE(-4, "upload file is too large"),
    HTTP_REQUEST_JSON_EXCEPTION(-5, "request body could not be made into json");

    final int code;
    final String message;

    ClientExceptionType(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
