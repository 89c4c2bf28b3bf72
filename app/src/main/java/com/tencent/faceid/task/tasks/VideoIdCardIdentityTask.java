/*
 * Builds the request that checks a video against an ID card number and name, always as a multipart
 * form. The form holds the app id, bucket, validate data, card fields, an optional session id and
 * the video file. A missing video or one over 6 × 1024 × 1024 bytes ends in a ClientException
 * before any body is set.
 */
package com.tencent.faceid.task.tasks;

import android.text.TextUtils;

import com.tencent.faceid.common.MimeType;
import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ClientExceptionType;
import com.tencent.faceid.model.VideoIdCardIdentityRequest;
import com.tencent.faceid.model.VideoIdCardIdentityResult;
import com.tencent.faceid.net.FileRequestBody;
import com.tencent.faceid.net.RequestMessage;
import com.tencent.faceid.net.parser.RequestParsers;
import com.tencent.faceid.net.parser.ResponseParser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

//识别任务
public class VideoIdCardIdentityTask extends AbsTask<VideoIdCardIdentityRequest, VideoIdCardIdentityResult> {

  public VideoIdCardIdentityTask(String appid, VideoIdCardIdentityRequest request,
                                 ResponseParser<VideoIdCardIdentityResult> responseParser) {
    super(appid, request, responseParser);
  }

  @Override
  protected RequestMessage getRequestMessage() throws ClientException {

    Map<String, String> extraPara = new HashMap<String, String>();
    Map<String, String> headers = new HashMap<String, String>();

    extraPara.put("appid", String.valueOf(appid));
    headers.put("Authorization", request.getSign());
    headers.put("Host", "service.image.myqcloud.com");

    RequestMessage requestMessage = new RequestParsers.VideoIdCardIdentityRequestParser().parse(request, extraPara, headers);

    headers.put("Content-Type", "multipart/form-data");
    headers.put("Accept", "*/*");
    headers.put("User-Agent", "faceid-android-sdk-v1.0");

    MultipartBody.Builder mulitipartBuilder = new MultipartBody.Builder();
    mulitipartBuilder = mulitipartBuilder.setType(MediaType.parse("multipart/form-data"));
    //将参数添加到表单
    mulitipartBuilder.addFormDataPart("appid", appid);
    mulitipartBuilder.addFormDataPart("bucket", request.getBucket());
    mulitipartBuilder.addFormDataPart("validate_data", request.getValidateData());
    mulitipartBuilder.addFormDataPart("idcard_number", request.getIdCardNumber());
    mulitipartBuilder.addFormDataPart("idcard_name", request.getIdCardName());

    // session_id is included only when seq is non-empty.
    if(!TextUtils.isEmpty(request.getSeq())){
      mulitipartBuilder.addFormDataPart("session_id", request.getSeq());
    }

    String videoPath = request.getVideoPath();
    File video = new File(videoPath);
    // A missing video stops here with VIDEO_NOT_EXIST before its size is read.
    if(!video.exists()){
      throw new ClientException(ClientExceptionType.VIDEO_NOT_EXIST);
    }
    //视频不能超过6M
    if(video.length() > 6291456L){
      // A video of exactly 6,291,456 bytes is accepted, and one byte more is rejected.
      throw new ClientException(ClientExceptionType.UPLOAD_FILE_TOO_LARGE);
    }
    //将视频添加到一个键为'video'的表单区域中，形式为form-data
    mulitipartBuilder.addFormDataPart("video",video.getName(),
                                             new FileRequestBody(video, MimeType.getTypeByFileName(video.getName())));

    // This method has no JSON path; the built form always becomes the request body.
    requestMessage.setRequestBody(mulitipartBuilder.build());

    return requestMessage;
  }
}
