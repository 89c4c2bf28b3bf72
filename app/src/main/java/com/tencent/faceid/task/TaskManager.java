/*
 * Runs face-ID request tasks for one app id on a shared thread pool and a shared OkHttpClient,
 * both sized by the same configured concurrency limit. sendTask registers a task under its id and
 * starts it with the pool, the client and a lifecycle listener. That listener removes the task
 * from the registry when it succeeds, fails or is cancelled, so a finished request id can be sent
 * again. cancelTask finds a task by its request id, and release cancels the registered tasks
 * before shutting the pool down.
 */
package com.tencent.faceid.task;

import android.content.Context;

import com.tencent.faceid.config.ClientConfiguration;
import com.tencent.faceid.config.ServerConstance;
import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.log.AAILogger;
import com.tencent.faceid.model.FaceIdResult;
import com.tencent.faceid.task.tasks.AbsTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TaskManager {

  private static final Logger logger = LoggerFactory.getLogger(TaskManager.class);

  private final Context context;
  private final String appid; //用户appid
  /**
   * 最大任务并发数
   */
  private final int maxTaskConcurrentNumber;
  /**
   * Assigned once in the constructor by getOkHttpClient, whose null check builds a client only
   * while this is unset.
   */
  private OkHttpClient okHttpClient;
  private final ExecutorService taskExecutors; //任务的执行线程池
  /**
   * Keyed by the string form of each request's id. sendTask adds entries and the lifecycle
   * listener removes them.
   */
  private final Map<String, AbsTask> tasks; // taskId --> task
  private final TaskLifecycleListener<AbsTask> taskLifecycleListener; //任务生命周期监听器，监听任务的成功、失败、取消等

  public TaskManager(Context context, String appid) {
    this.context = context;
    this.appid = appid;
    // The same limit sizes both the executor and the OkHttp dispatcher, so neither layer runs more
    // requests at once than this.
    maxTaskConcurrentNumber = ClientConfiguration.getMaxTaskConcurrentNumber();
    // getOkHttpClient reads maxTaskConcurrentNumber for the dispatcher, so it must run after that
    // field is assigned on the line above.
    this.okHttpClient = getOkHttpClient();
    taskExecutors = Executors.newFixedThreadPool(maxTaskConcurrentNumber);
    tasks = new HashMap<>();

    taskLifecycleListener = getTaskLifecycleListener();
  }

  /**
   * onSend leaves the registry alone. The three end-state callbacks each drop the task by its id,
   * which is what allows the same request id to be submitted again after it ends.
   */
  private TaskLifecycleListener<AbsTask> getTaskLifecycleListener() {
    return new TaskLifecycleListener<AbsTask>() {
      @Override
      public void onSend(AbsTask task) {
      }

      @Override
      public void onSuccess(AbsTask task) {
        tasks.remove(task.getTaskId());
      }

      @Override
      public void onFail(AbsTask task) {
        tasks.remove(task.getTaskId());
      }

      @Override
      public void onCancel(AbsTask task) {
        tasks.remove(task.getTaskId());
      }
    };
  }


  //初始化Httpclient
  private OkHttpClient getOkHttpClient() {
    // Redirects, connection-failure retries and the response cache are all switched off for every
    // request made through this client.
    if (okHttpClient == null) {
    /**
     * 创建OkHttpClient
     */
      OkHttpClient.Builder builder = new OkHttpClient.Builder()
                                             .followRedirects(false)
                                             .followSslRedirects(false)
                                             .retryOnConnectionFailure(false)
                                             .cache(null)
                                             .hostnameVerifier(new HostnameVerifier() {
                                               @Override
                                               public boolean verify(String hostname, SSLSession session) {
                                                 // The hostname passed in is not used. The platform's
                                                 // default verifier checks the session against the
                                                 // host from ServerConstance instead.
                                                 return HttpsURLConnection.getDefaultHostnameVerifier()
                                                                .verify(ServerConstance.getServerHost(),
                                                                                session);
                                               }
                                             });

      Dispatcher dispatcher = new Dispatcher();
      // This replaces the dispatcher's default request limit with the task concurrency limit.
      dispatcher.setMaxRequests(maxTaskConcurrentNumber); //设置OkHttpClient最大执行并发数

      // The configured timeouts are read as milliseconds.
      builder.connectTimeout(ClientConfiguration.getHttpConnectTimeout(), TimeUnit.MILLISECONDS)
              .readTimeout(ClientConfiguration.getHttpReadTimeout(), TimeUnit.MILLISECONDS)
              .writeTimeout(ClientConfiguration.getHttpWriteTimeout(), TimeUnit.MILLISECONDS)
              .dispatcher(dispatcher);

      okHttpClient = builder.build();
    }

    return okHttpClient;
  }


  /**
   * 发送一个任务，任务已存在时返回null
   * @param task 要发送的任务
   */
  public FaceIdResult sendTask(AbsTask task) throws ClientException, ServerException {
    // Stays null on the duplicate path, so a null return means the task was not started.
    FaceIdResult result = null;
    // A task whose id is already registered is not started again, and no exception is thrown.
    if (tasks.containsKey(task.getTaskId())) {
      AAILogger.info(logger, "the task has exist.");
    } else {
      // The task is registered before start, so a lifecycle callback that removes it has an entry
      // to remove.
      tasks.put(task.getTaskId(), task);
      AAILogger.info(logger, "a task has been submit, task id = {}", task.getTaskId());
      result = task.start(taskExecutors, okHttpClient, taskLifecycleListener);
    }

    return result;
  }

  /**
   * 取消指定请求对应的任务
   */
  public boolean cancelTask(int requestId) {
    boolean res = false;
    // Task ids are String.valueOf of the request id, so requestId 42 looks up the key "42".
    String taskId = String.valueOf(requestId);
    AbsTask task = tasks.get(taskId);
    if (task == null) {
      AAILogger.warn(logger, "the task is not exist.");
    } else {
      // AbsTask.cancel removes the task from the registry through the listener before it cancels
      // the network task, so the entry is gone even when this returns false.
      res = task.cancel();
      if (res) {
        AAILogger.info(logger, "a task has been cancel, task id = {}", requestId);
      } else {
        AAILogger.info(logger, "task has cancel failed");
      }
    }
    return res;
  }

  /**
   * Tasks are cancelled while the pool still exists. shutdown then refuses new work.
   */
  public void release() {
    //取消所有任务
    cancelAllTask();

    //释放
    if (taskExecutors != null) {
      AAILogger.info(logger, "task manager has been release.");
      taskExecutors.shutdown();
    }
  }

  /**
   * Asks each registered task to cancel. The individual cancel results are discarded.
   */
  public void cancelAllTask() {
    Iterator<Map.Entry<String, AbsTask>> iter = tasks.entrySet().iterator();
    while (iter.hasNext()) {
      iter.next().getValue().cancel();
    }

  }
}
