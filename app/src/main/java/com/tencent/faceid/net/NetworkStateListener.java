package com.tencent.faceid.net;

import com.tencent.faceid.exception.ServerException;

/**
 * Hears what happens to one network request.
 */
public interface NetworkStateListener<T> {

    void onSend(RequestMessage requestMessage);

    void onResponse(RequestMessage requestMessage, T result);

    void onRetry(RequestMessage requestMessage, int retryTimes);

    void onHttpFail(RequestMessage requestMessage, int code, String message);

    void onFail(RequestMessage requestMessage, ServerException serverException);

    void onCancel(RequestMessage requestMessage, boolean isSuccess);
}
