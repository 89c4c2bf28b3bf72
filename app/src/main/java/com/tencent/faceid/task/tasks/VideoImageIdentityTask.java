/*
 * Builds a multipart request that checks a video's validate data, optionally against a card image.
 * The video is checked for existence and size before the request parser is called. The form then
 * carries the app id, bucket, validate data, compare flag, an optional session id, the video, and,
 * when an image path is given, the image under the part name "card". The 6 × 1024 × 1024-byte
 * limit applies to the video alone and to the video and image together.
 */
package com.tencent.faceid.task.tasks;

import android.text.TextUtils;

import com.tencent.faceid.common.MimeType;
import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ClientExceptionType;
import com.tencent.faceid.log.AAILogger;
import com.tencent.faceid.model.VideoImageIdentityRequest;
import com.tencent.faceid.model.VideoImageIdentityResult;
import com.tencent.faceid.net.FileRequestBody;
import com.tencent.faceid.net.RequestMessage;
import com.tencent.faceid.net.parser.RequestParsers;
import com.tencent.faceid.net.parser.ResponseParser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoImageIdentityTask extends AbsTask<VideoImageIdentityRequest, VideoImageIdentityResult> {

  private final Logger logger = LoggerFactory.getLogger(VideoImageIdentityTask.class);

  public VideoImageIdentityTask(String appid, VideoImageIdentityRequest request,
                                ResponseParser<VideoImageIdentityResult> responseParser) {
    super(appid, request, responseParser);
  }

  @Override
  protected RequestMessage getRequestMessage() throws ClientException {

    Map<String, String> extraPara = new HashMap<String, String>();
    Map<String, String> headers = new HashMap<String, String>();

    extraPara.put("appid", String.valueOf(appid));

    String videoPath = request.getVideoPath();

    File video = new File(videoPath);
    // These checks come before parse, so a bad video path fails without the request parser ever
    // being called.
    if (!video.exists()) {
      throw new ClientException(ClientExceptionType.VIDEO_NOT_EXIST);
    }

    //视频不能超过6M
    if(video.length() > 6291456L){
      // With no image, a video of up to 6,291,456 bytes passes. The image check below can still
      // reject a smaller video.
      throw new ClientException(ClientExceptionType.UPLOAD_FILE_TOO_LARGE);
    }

    headers.put("Authorization", request.getSign());
    headers.put("User-Agent", "faceid-android-sdk-v1.0");

    RequestMessage requestMessage = new RequestParsers.VideoImageIdentityRequestParser().parse(request, extraPara, headers);

    headers.put("Content-Type", "multipart/form-data");
    headers.put("Host", "service.image.myqcloud.com");

    MultipartBody.Builder mulitipartBuilder = new MultipartBody.Builder();
    mulitipartBuilder = mulitipartBuilder.setType(MediaType.parse("multipart/form-data"));
    //将参数添加到表单
    mulitipartBuilder.addFormDataPart("appid", appid);
    mulitipartBuilder.addFormDataPart("bucket", request.getBucket());
    mulitipartBuilder.addFormDataPart("validate_data", request.getValidateData());
    // String.valueOf on the boolean sends the text "true" or "false".
    mulitipartBuilder.addFormDataPart("compare_flag", String.valueOf(request.isCompare()));
    if(!TextUtils.isEmpty(request.getSeq())){
      mulitipartBuilder.addFormDataPart("session_id", request.getSeq());
    }
    //将视频添加到一个键为'video'的表单区域中，形式为form-data
    mulitipartBuilder.addFormDataPart("video",video.getName(),
            new FileRequestBody(video, MimeType.getTypeByFileName(video.getName())));


    //将图片添加到表单中（图片可选）
    String imagePath = request.getImagePath();
    // A null or empty image path just leaves out the card part and is not an error.
    if(!TextUtils.isEmpty(imagePath)) {
      AAILogger.info(logger, "image path is not null..");
      File image = new File(imagePath);
      if(!image.exists()){
        // The image must exist before the combined size is checked.
        throw new ClientException(ClientExceptionType.IMAGE_NOT_EXIST);
      }
      //图片和视频总大小不能超过6M
      if(video.length() + image.length() > 6291456L){
        // The sizes are summed: a 4,194,304-byte video plus a 3,145,728-byte image gives 7,340,032
        // bytes, which is rejected even though each file alone is under 6,291,456.
        throw new ClientException(ClientExceptionType.UPLOAD_FILE_TOO_LARGE);
      }

      mulitipartBuilder.addFormDataPart("card",image.getName(),
                                               new FileRequestBody(image, MimeType.getTypeByFileName(image.getName())));

    } else {
      AAILogger.info(logger, "image path is null");
    }

    // The form, with or without the card part, becomes the request body.
    requestMessage.setRequestBody(mulitipartBuilder.build());

    return requestMessage;
  }
}
