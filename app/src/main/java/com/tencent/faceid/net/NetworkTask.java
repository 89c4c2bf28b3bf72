/*
 * Runs one HTTP POST described by a RequestMessage on an executor, turns a successful response
 * into a typed result through a ResponseParser, and reports each stage to an optional
 * NetworkStateListener. start submits the task and blocks the caller until call finishes. call
 * builds and executes the request, and on a null response, a non-2xx code or an IOException it
 * hands off to handleOnRetry, which runs call again on the same thread. The fields taskState,
 * result and serverException carry state between these nested attempts and back to start, and
 * cancel can abort both the OkHttp call and the future.
 */
package com.tencent.faceid.net;

import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.exception.ServerExceptionType;
import com.tencent.faceid.log.AAILogger;
import com.tencent.faceid.model.FaceIdResult;
import com.tencent.faceid.net.parser.ResponseParser;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The task is itself the Callable submitted in start, so one object holds both the request and the
 * outcome of every attempt. After a run ends in SUCCEED, FAILED or CANCEL, call refuses to send
 * again, so each instance serves a single start.
 */
public class NetworkTask<T extends FaceIdResult> implements Callable<T> {

    private final ExecutorService executorService;

    private final OkHttpClient okHttpClient;

    private final RequestMessage requestMessage;

    private final ResponseParser<T> responseParser;

    private NetworkStateListener networkStateListener;

    private NetworkTaskState taskState;

    private Future<T> future;

    /**
     * Volatile so that cancel, running on another thread, sees the OkHttp call the worker thread
     * is currently executing and can abort it.
     */
    private volatile Call call;

    private final Logger logger = LoggerFactory.getLogger(NetworkTask.class);

    /**
     * Set once by cancel; call checks it after a failure so that a failure caused by the cancel
     * itself is not retried.
     */
    private volatile boolean cancelled = false;

    /**
     * Together with currentRetryTimes this allows at most three attempts: the first, then retry 1
     * and retry 2; a third failure goes to handleOnFail.
     */
    private final int maxRetryTimes = 2;

    private int currentRetryTimes = 0;

    /**
     * Shared between nested attempts: a retry stores its parsed result here, and the outer attempt
     * and start read it back, because the return value of the recursive call is dropped.
     */
    private T result;

    /**
     * Set only by handleOnFail; start rethrows it after the future completes, which is how parse
     * failures and exhausted retries reach the caller.
     */
    private ServerException serverException;

    public NetworkTask(ExecutorService executorService,
                       OkHttpClient okHttpClient,
                       RequestMessage requestMessage,
                       ResponseParser<T> responseParser) {
        this.executorService = executorService;
        this.okHttpClient = okHttpClient;
        this.requestMessage = requestMessage;
        this.responseParser = responseParser;
        this.taskState = NetworkTaskState.WAITING;
    }

    /**
     * Blocks the calling thread until the executor has run call, including any retries.
     * Interruption, execution failure and cancellation are logged rather than thrown, so in those
     * cases the return is whatever result last held, unless a ServerException was recorded.
     */
    public T start(NetworkStateListener<T> networkStateListener) throws ServerException {

        // A null listener leaves any earlier listener in place.
        if (networkStateListener != null) {
            this.networkStateListener = networkStateListener;
        }

        this.future = executorService.submit(this);
        try {
            result = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // can still see it.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (CancellationException e) {
            AAILogger.info(logger, "is task canceled.");
        }

        if (serverException != null) {
            throw serverException;
        }

        return result;
    }

    /**
     * Returns what future.cancel reported, or false if start has not yet submitted the task or if
     * cancel was already called once.
     */
    public boolean cancel() {
        boolean result = false;

        if (cancelled) {
            AAILogger.warn(logger, "the network task has been cancelled before..");
        } else {
            cancelled = true;
            // Cancelling the OkHttp call makes a blocking execute fail with an IOException, which
            // call sees with cancelled already true and so does not retry.
            if (call != null) {
                call.cancel();
            }

            if (future != null) {
                // Passing true also asks the executor to interrupt the worker thread.
                result = future.cancel(true);
            }

            // The listener hears onCancel even when nothing had been started yet, with false in
            // that case.
            handleOnCancel(result);

            if (future != null && future.isCancelled()) {
                AAILogger.info(logger, "the network cancelled success..");
            } else {
                AAILogger.info(logger, "the network cancelled failed..");
            }
        }

        return result;
    }

    private void handleOnSend() {
        this.taskState = NetworkTaskState.SENDING;
        if (networkStateListener != null) {
            networkStateListener.onSend(requestMessage);
        }
    }

    private void handleOnResponse(T result) {
        AAILogger.info(logger, "handle on response in network task.");
        AAILogger.info(logger, "response is {}", result.toString());
        this.taskState = NetworkTaskState.SUCCEED;
        if (networkStateListener != null) {
            networkStateListener.onResponse(requestMessage, result);
        }
    }

    private void handleOnRetry(ServerException e) {
        AAILogger.debug(logger, "handle on retry. times = " + currentRetryTimes);
        // A non-2xx reply arrives here after handleOnHttpFail set FAILED; switching to RETRY is
        // what lets the guard at the top of call accept the next attempt.
        if (taskState != NetworkTaskState.RETRY) {
            this.taskState = NetworkTaskState.RETRY;
        }

        // The result check stops retrying once an earlier attempt has stored a result. The retry
        // runs synchronously on this thread, so its outcome lands in the result and
        // serverException fields rather than in a return value.
        if (currentRetryTimes < maxRetryTimes && result == null) {
            currentRetryTimes ++;

            if (networkStateListener != null) {
                networkStateListener.onRetry(requestMessage, currentRetryTimes);
            }
            call();
        } else {
            handleOnFail(e);
        }
    }

    /**
     * Example: three connection failures in a row end here with SERVER_CONNECT_FAILED, after two
     * onRetry calls with counts 1 and 2.
     */
    private void handleOnFail(ServerException e) {
        this.taskState = NetworkTaskState.FAILED;
        if (networkStateListener != null) {
            networkStateListener.onFail(requestMessage, e);
        }

        this.serverException = e;
    }

    private void handleOnHttpFail(int code, String message) {
        this.taskState = NetworkTaskState.FAILED;
        if (networkStateListener != null) {
            networkStateListener.onHttpFail(requestMessage, code, message);
        }
    }

    private void handleOnCancel(boolean result) {
        this.taskState = NetworkTaskState.CANCEL;
        if (networkStateListener != null) {
            networkStateListener.onCancel(requestMessage, result);
        }
    }

    public NetworkTaskState getTaskState() {
        return taskState;
    }

    public RequestMessage getRequestMessage() {
        return requestMessage;
    }

    @Override
    public T call() {
        T result = null;

        // Guards against reuse: in SENDING, SUCCEED, FAILED or CANCEL the method returns null
        // without sending.
        if (taskState != NetworkTaskState.WAITING && taskState != NetworkTaskState.RETRY) {
            AAILogger.info(logger, "the network task has been executed or is not retrying..");
        } else {

            // onSend fires only for the first attempt; retries enter in RETRY and skip it.
            if (taskState == NetworkTaskState.WAITING) {
                handleOnSend();
            }

            String url = requestMessage.getUrl();
            Headers headers = Headers.of(requestMessage.getHeaders());
            RequestBody requestBody = requestMessage.getRequestBody();

            Request.Builder requestBuilder = new Request.Builder();
            // Every attempt sends a POST; the body comes ready-made from the RequestMessage.
            final Request request = requestBuilder.url(url)
                    .headers(headers)
                    .post(requestBody)
                    .build();

            AAILogger.info(logger, "prepare send a http request.");
            AAILogger.debug(logger, headers.toString());

            Response response = null;
            try {
                // Stored in the volatile field before execute so that cancel can abort this exact
                // attempt.
                call = okHttpClient.newCall(request);
                response = call.execute();

                if (response == null) {
                    AAILogger.warn(logger, "the server response is null.");
                    ServerException exception = new ServerException(ServerExceptionType.SERVER_CONNECT_FAILED);
                    handleOnRetry(exception);
                    result = this.result;
                } else {
                    if (response.isSuccessful()) {
                        AAILogger.info(logger, "http response is success..");

                        try {
                            result = responseParser.parse(response);
                        } catch (ServerException se) {
                            AAILogger.warn(logger, "transfer http response to aai result failed..");
                            handleOnFail(se);
                            // A response that cannot be parsed is not retried; start will rethrow
                            // the parser's exception.
                            return null;
                        }
                        handleOnResponse(result);
                        this.result = result;
                    } else {
                        AAILogger.error(logger, "HTTP code is error, code=" + response.code() + ", message=" + response.message());

                        // The HTTP error reaches the listener on every failed attempt, before the
                        // retry decision.
                        handleOnHttpFail(response.code(), response.message());

                        if (!cancelled) {
                            handleOnRetry(new ServerException(response.code(), response.message()));
                            // Picks up whatever a successful nested retry stored, or null if the
                            // retries ran out.
                            result = this.result;
                        } else {
                            this.result = result;
                        }
                    }
                }
            } catch (IOException e) {
                if (!cancelled) {
                    e.printStackTrace();
                    AAILogger.warn(logger, "task execute with exception, the network task is retry..");
                    handleOnRetry(new ServerException(ServerExceptionType.SERVER_CONNECT_FAILED));
                    result = this.result;
                } else {
                    // After a cancel the failure is swallowed and null is recorded as the result.
                    this.result = result;
                }
            } finally {
                if (response != null) {
                    // Closes the body on every path, including after a parser has already read it,
                    // so the connection can be released.
                    response.body().close();
                }
            }
        }

        return result;
    }

    /**
     * Lifecycle state of a NetworkTask; WAITING and RETRY are the only states in which call sends
     * a request.
     */
    enum NetworkTaskState {
        /**
         * The numeric codes run from 0 to 5 in declaration order, each paired with a text label
         * exposed by the getters.
         */
        WAITING(0, "waiting"),
        SENDING(1, "sending"),
        SUCCEED(2, "succeed"),
        CANCEL(3, "cancel"),
        RETRY(4, "retry"),
        FAILED(5, "failed");

        private final int code;
        private final String desc;

        NetworkTaskState(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }
}
