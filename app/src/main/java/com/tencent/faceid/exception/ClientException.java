/*
 * Carries a numeric error code and message for client-side failures, set directly or copied from a
 * ClientExceptionType, and reports both through toString.
 */
package com.tencent.faceid.exception;

/**
 * Error raised on the client side of a FaceID request.
 */
public class ClientException extends Exception {

    private int code;
    private String message;

    public ClientException() {
    }

    public ClientException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Copies the code and message held by the given type.
     */
    public ClientException(ClientExceptionType type) {
        this(type.code, type.message);
    }

    @Override
    public String toString() {
        return "ClientException : code=" + this.code + ", message=" + this.message;
    }
}
