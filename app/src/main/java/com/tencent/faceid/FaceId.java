package com.tencent.faceid;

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

/**
 * The face-identity calls; each blocks until the server answers.
 */
public interface FaceId {

    ImageIdCardCompareResult imageIdCardCompare(ImageIdCardCompareRequest request) throws ClientException, ServerException;

    VideoImageIdentityResult videoImageIdentity(VideoImageIdentityRequest request) throws ClientException, ServerException;

    VideoIdCardIdentityResult videoIdCardIdentity(VideoIdCardIdentityRequest request) throws ClientException, ServerException;

    GetLipLanguageResult getLipLanguage(GetLipLanguageRequest request) throws ClientException, ServerException;

    boolean cancel(int requestId);

    void cancelAll();

    void release();
}
