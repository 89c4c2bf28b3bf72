package com.tencent.faceid.net.parser;

import com.tencent.faceid.exception.ServerException;

import okhttp3.Response;

/**
 * Turns the server's answer into a result.
 */
public interface ResponseParser<T> {

    T parse(Response response) throws ServerException;
}
