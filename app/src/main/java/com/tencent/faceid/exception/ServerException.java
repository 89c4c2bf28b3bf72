/*
 * Carries an unchangeable error code and message for failures reported by the server, set directly
 * or copied from a ServerExceptionType, and shown by toString.
 */
package com.tencent.faceid.exception;

public class ServerException extends Exception {

    private final int code;
    private final String message;

    public ServerException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ServerException(ServerExceptionType type) {
        this(type.code, type.message);
    }

    @Override
    public String toString() {
        return "ServerException : code=" + this.code + ", message=" + this.message;
    }

}
