package com.tencent.faceid.net.parser;

import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.net.RequestMessage;

import java.util.Map;

/**
 * Turns a request into the message that is sent.
 */
public interface RequestParser<T> {

    RequestMessage parse(T request, Map<String, String> extraPara, Map<String, String> header) throws ClientException;
}
