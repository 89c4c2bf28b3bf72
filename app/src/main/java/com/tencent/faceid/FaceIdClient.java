package com.tencent.faceid;

import android.content.Context;

import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.model.GetLipLanguageRequest;
import com.tencent.faceid.model.GetLipLanguageResult;
import com.tencent.faceid.model.ImageIdCardCompareRequest;
import com.tencent.faceid.model.ImageIdCardCompareResult;
import com.tencent.faceid.model.VideoIdCardIdentityRequest;
import com.tencent.faceid.model.VideoIdCardIdentityResult;
import com.tencent.faceid.model.VideoImageIdentityRequest;
import com.tencent.faceid.model.VideoImageIdentityResult;
import com.tencent.faceid.net.parser.ResponseParsers;
import com.tencent.faceid.task.TaskManager;
import com.tencent.faceid.task.tasks.GetLipLanguageTask;
import com.tencent.faceid.task.tasks.ImageIdCardCompareTask;
import com.tencent.faceid.task.tasks.VideoIdCardIdentityTask;
import com.tencent.faceid.task.tasks.VideoImageIdentityTask;

/**
 * FaceID client that hands each request to a {@link TaskManager} as a task.
 */
public class FaceIdClient implements FaceId {
    private final String appid;
    /**
     * One manager per client, built from the same context and appid; it runs, cancels and releases
     * every task this client starts.
     */
    private final TaskManager taskManager;

    /**
     * The appid is kept here as well because every task is built with it.
     */
    public FaceIdClient(Context context, String appid) {
        this.appid = appid;
        taskManager = new TaskManager(context, appid);
    }

    /**
     * Cancel all faceid tasks.
     */
    @Override
    public void cancelAll() {
        taskManager.cancelAllTask();
    }

    /**
     * Cancel one faceid task by its request id.
     */
    @Override
    public boolean cancel(int requestId) {
        // Returns whatever the manager reports for that id.
        return taskManager.cancelTask(requestId);
    }

    /**
     * Compare the photo of the request (a file or an url) with the given id card.
     *
     * @param request used to provide <code>idCardNumber</code>, <code>idCardName</code> and
     *                the photo
     * @return a similarity value and api processing status for this operation in a result.
     * @throws ClientException when encounter a client error.
     * @throws ServerException when encounter a server error.
     */
    @Override
    public ImageIdCardCompareResult imageIdCardCompare(
            ImageIdCardCompareRequest request) throws ClientException, ServerException {
        // Each operation pairs its request with the parser for its own result type. The cast below
        // holds only while that pairing stays matched.
        ImageIdCardCompareTask task =
                new ImageIdCardCompareTask(appid, request,
                        new ResponseParsers.ImageIdCardCompareResultParser());

        // sendTask hands back the result itself, so this call returns only once the task has
        // finished or thrown.
        return (ImageIdCardCompareResult) taskManager.sendTask(task);
    }

    /**
     * Liveness detect on the video of the request, optionally compared with the photo of the request
     * when <code>compare</code> is set.
     *
     * @throws ClientException when encounter a client error.
     * @throws ServerException when encounter a server error.
     */
    @Override
    public VideoImageIdentityResult videoImageIdentity(
            VideoImageIdentityRequest request) throws ClientException, ServerException {
        VideoImageIdentityTask task =
                new VideoImageIdentityTask(appid, request,
                        new ResponseParsers.VideoImageIdentityResultParser());

        return (VideoImageIdentityResult) taskManager.sendTask(task);
    }

    /**
     * Liveness detect on the video of the request and compare with the id card of the request.
     *
     * @param request used to provide the video, <code>validateData</code> and the id card.
     * @throws ClientException when encounter a client error.
     * @throws ServerException when encounter a server error.
     */
    @Override
    public VideoIdCardIdentityResult videoIdCardIdentity(
            VideoIdCardIdentityRequest request) throws ClientException, ServerException {
        VideoIdCardIdentityTask task =
                new VideoIdCardIdentityTask(appid, request,
                        new ResponseParsers.VideoIdCardIdentityResultParser());

        return (VideoIdCardIdentityResult) taskManager.sendTask(task);
    }

    /**
     * Fetches the lip language data. The result holds a validateData string, and both video
     * requests take a validateData argument.
     */
    @Override
    public GetLipLanguageResult getLipLanguage(
            GetLipLanguageRequest request) throws ClientException, ServerException {
        GetLipLanguageTask task =
                new GetLipLanguageTask(appid, request, new ResponseParsers.GetLipLanguageResultParser());

        return (GetLipLanguageResult) taskManager.sendTask(task);
    }

    /**
     * Release the resources of the task manager.
     */
    @Override
    public void release() {
        // Goes through the shared manager, so it affects every task this client started.
        taskManager.release();
    }
}
