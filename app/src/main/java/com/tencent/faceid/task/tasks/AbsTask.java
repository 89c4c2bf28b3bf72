/*
 * Base for one face-ID request: it holds the request, its response parser and a task id taken from
 * the request's id, and it tracks the task's progress as a FaceIdTaskState. start has the subclass
 * build a RequestMessage, hands it to a NetworkTask running on the given pool and client, and
 * returns whatever that network task returns. Network events reach a listener built in the
 * constructor, which forwards each one to an overridable handle hook. The success and fail hooks
 * also notify the manager's lifecycle listener, and cancel notifies it before cancelling the
 * network task. cancel relies on the listener and the network task that start sets.
 */
package com.tencent.faceid.task.tasks;

import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.log.AAILogger;
import com.tencent.faceid.model.FaceIdRequest;
import com.tencent.faceid.model.FaceIdResult;
import com.tencent.faceid.net.NetworkStateListener;
import com.tencent.faceid.net.NetworkTask;
import com.tencent.faceid.net.RequestMessage;
import com.tencent.faceid.net.parser.ResponseParser;
import com.tencent.faceid.task.TaskLifecycleListener;

import java.util.concurrent.ExecutorService;

import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbsTask<T1 extends FaceIdRequest, T2 extends FaceIdResult> {

  /**
   * Each state pairs a numeric code with a description, with codes 0 to 4 in declaration order.
   */
  public enum FaceIdTaskState {
    WAITING(0, "waiting"), //初始状态
    SENDING(1, "sending"), //发送状态
    SUCCEED(2, "succeed"), //任务完成
    CANCEL(3, "cancel"), //任务被取消
    FAILED(4, "failed"); //任务失败

    FaceIdTaskState(int code, String desc) {
      this.code = code;
      this.desc = desc;
    }

    private final int code;
    private final String desc;

    public int getCode() {
      return code;
    }

    public String getDesc() {
      return desc;
    }
  }

  private final Logger logger = LoggerFactory.getLogger(AbsTask.class);
  protected final String appid;
  protected final T1 request; //存放输入参数
  protected final ResponseParser<T2> responseParser; //响应协议解析器
  protected final String taskId; //任务标识
  protected NetworkTask<T2> networkTask;
  /**
   * Set to WAITING in the constructor and again at each start. The handle hooks later move it to
   * SENDING, SUCCEED, FAILED or CANCEL.
   */
  protected FaceIdTaskState faceIdTaskState;
  protected TaskLifecycleListener<AbsTask> taskLifecycleListener;
  protected NetworkStateListener<T2> networkStateListener;

  AbsTask(String appid, T1 request, ResponseParser<T2> responseParser) {
    this.appid = appid;
    this.request = request;
    this.responseParser = responseParser;
    // Stored as a string so it can key the manager's task map.
    this.taskId = String.valueOf(request.getRequestId());
    faceIdTaskState = FaceIdTaskState.WAITING;

    // init only builds the forwarding listener and reads no subclass state.
    init();
  }


  public String getTaskId() {
    return taskId;
  }

  /**
   * 发送请求之前回调函数，外部业务可以重写
   */
  protected void handleOnSend() {
    AAILogger.info(logger, "task id = {} is on send", taskId);
    faceIdTaskState = FaceIdTaskState.SENDING;
  }

  /**
   * 响应返回之后回调函数，外部业务可以重写
   */
  protected void handleOnResponse(T2 result) {
    AAILogger.info(logger, "task id = {} is on response", taskId);
    // The manager is told before the state changes, so the task has already left the registry when
    // the state reads SUCCEED.
    taskLifecycleListener.onSuccess(this);
    faceIdTaskState = FaceIdTaskState.SUCCEED;
  }

  /**
   * 执行重试任务之前回调函数，外部业务可以重写
   */
  protected void handleOnRetry(int retryTimes) {
    AAILogger.info(logger, "task id = {} is on retry", taskId);
  }

  /**
   * Http请求异常回调函数，外部业务可以重写
   */
  protected void handleOnHttpFail(int code, String message) {
    AAILogger.info(logger, "task id = {} is on http fail", taskId);
  }

  /**
   * 请求失败回调函数，外部业务可以重写
   */
  protected void handleOnFail(ServerException serverException) {
    AAILogger.info(logger, "task id = {} is on fail", taskId);
    // As with success, the registry entry is removed before the state becomes FAILED.
    taskLifecycleListener.onFail(this);
    faceIdTaskState = FaceIdTaskState.FAILED;
  }

  /**
   * 任务取消回调，isSuccess为true时状态置为取消
   */
  protected void handleOnCancel(boolean isSuccess) {
    AAILogger.info(logger, "task id = {} is on cancel", taskId);
    // A failed cancel leaves the state unchanged. Either way the registry entry was already
    // removed by cancel().
    if (isSuccess) {
      faceIdTaskState = FaceIdTaskState.CANCEL;
    }
  }


  private void init() {
    // Each network event maps to exactly one handle hook, so subclasses change behaviour by
    // overriding the hooks rather than this listener.
    networkStateListener = new NetworkStateListener<T2>() {
      @Override
      public void onSend(RequestMessage requestMessage) {
        handleOnSend();
      }

      @Override
      public void onResponse(RequestMessage requestMessage, T2 result) {
        handleOnResponse(result);
      }

      @Override
      public void onRetry(RequestMessage requestMessage, int retryTimes) {
        handleOnRetry(retryTimes);
      }

      @Override
      public void onHttpFail(RequestMessage requestMessage, int code, String message) {
        handleOnHttpFail(code, message);
      }

      @Override
      public void onFail(RequestMessage requestMessage, ServerException serverException) {
        handleOnFail(serverException);
      }

      @Override
      public void onCancel(RequestMessage requestMessage, boolean isSuccess) {
        handleOnCancel(isSuccess);
      }
    };
  }


  public T2 start(ExecutorService executorService, OkHttpClient okHttpClient,
                          TaskLifecycleListener<AbsTask> taskLifecycleListener) throws ClientException, ServerException {
    // Resetting to WAITING lets the same task object be started again after an earlier run.
    faceIdTaskState = FaceIdTaskState.WAITING;
    this.taskLifecycleListener = taskLifecycleListener;

    // The subclass builds the message here. A ClientException, such as a missing file, an
    // oversized upload or a JSON error, propagates before any NetworkTask is created.
    RequestMessage requestMessage = getRequestMessage();
    networkTask = new NetworkTask<T2>(executorService, okHttpClient, requestMessage, responseParser);
    T2 result = networkTask.start(networkStateListener);
    // The lifecycle onSend fires only after networkTask.start has returned, and the manager's
    // onSend does nothing.
    this.taskLifecycleListener.onSend(this);
    return result;
  }


  public boolean cancel() {
    taskLifecycleListener.onCancel(this);
    // The return value is only the network task's cancel result. The lifecycle notification above
    // happens regardless of that result.
    return networkTask.cancel();
  }

  public FaceIdTaskState getFaceIdTaskState() {
    return faceIdTaskState;
  }


  /**
   * Implementations fill in parameters, headers and body, and throw ClientException for input they
   * reject.
   */
  protected abstract RequestMessage getRequestMessage() throws ClientException;
}
