/*
 * Builds the request that compares a face image with an ID card number and name, choosing the body
 * by what the request holds. With an image URL, all parameters are sent as JSON. Otherwise, with a
 * local image path, it sends a multipart form with the card fields, an optional session id and the
 * image file, after checking that the file exists and fits the size limit.
 */
package com.tencent.faceid.task.tasks;

import android.text.TextUtils;

import com.tencent.faceid.common.MimeType;
import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ClientExceptionType;
import com.tencent.faceid.model.ImageIdCardCompareRequest;
import com.tencent.faceid.model.ImageIdCardCompareResult;
import com.tencent.faceid.net.FileRequestBody;
import com.tencent.faceid.net.RequestMessage;
import com.tencent.faceid.net.parser.RequestParsers;
import com.tencent.faceid.net.parser.ResponseParsers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import org.json.JSONException;

public class ImageIdCardCompareTask extends AbsTask<ImageIdCardCompareRequest, ImageIdCardCompareResult> {
  public ImageIdCardCompareTask(String appid, ImageIdCardCompareRequest request,
                                ResponseParsers.ImageIdCardCompareResultParser responseParser) {
    super(appid, request, responseParser);
  }

  @Override
  protected RequestMessage getRequestMessage() throws ClientException {

    Map<String, String> extraPara = new HashMap<String, String>();
    Map<String, String> headers = new HashMap<String, String>();

    extraPara.put("appid", String.valueOf(appid));
    headers.put("Authorization", request.getSign());
    headers.put("User-Agent", "faceid-android-sdk-v1.0");
    headers.put("Host", "service.image.myqcloud.com");

    RequestMessage requestMessage = new RequestParsers.ImageIdCardCompareRequestParser().parse(request, extraPara, headers);

    // The URL wins when both URL and path are set. If neither is set, no body is set here and the
    // message is returned as the parser built it.
    if (!TextUtils.isEmpty(request.getImageUrl())) {
      try {
        requestMessage.setRequestBodyWithAllParaInJson();
      } catch (JSONException e) {
        throw new ClientException(ClientExceptionType.HTTP_REQUEST_JSON_EXCEPTION);
      }
    } else if (!TextUtils.isEmpty(request.getImagePath())) {
      // These two headers are added only on the multipart branch.
      headers.put("Content-Type", "multipart/form-data");
      headers.put("Accept", "*/*");

      MultipartBody.Builder mulitipartBuilder = new MultipartBody.Builder();
      mulitipartBuilder = mulitipartBuilder.setType(MediaType.parse("multipart/form-data"));

      mulitipartBuilder.addFormDataPart("appid", appid);
      mulitipartBuilder.addFormDataPart("bucket", request.getBucket());
      mulitipartBuilder.addFormDataPart("idcard_number", request.getIdCardNumber());
      mulitipartBuilder.addFormDataPart("idcard_name", request.getIdCardName());


      // session_id is sent only when seq is non-empty, so a null or empty seq leaves the field
      // out.
      if (!TextUtils.isEmpty(request.getSeq())) {
        mulitipartBuilder.addFormDataPart("session_id", request.getSeq());
      }

      String imagePath = request.getImagePath();
      File file = new File(imagePath);
      // Existence is checked before size, so a missing file reports IMAGE_NOT_EXIST rather than a
      // size error.
      if (!file.exists()) {
        throw new ClientException(ClientExceptionType.IMAGE_NOT_EXIST);
      }

      //图片不能超过6M
      if (file.length() > 6291456L) {
        // The limit 6291456 is 6 × 1024 × 1024 bytes. An image of exactly 6,291,456 bytes passes,
        // and one of 6,291,457 bytes is rejected.
        throw new ClientException(ClientExceptionType.UPLOAD_FILE_TOO_LARGE);
      }

      //将图片添加到一个键为'image'的表单区域中，形式为form-data
      mulitipartBuilder.addFormDataPart("image", file.getName(), new FileRequestBody(file, MimeType.getTypeByFileName(file.getName())));

      // The form carries the image under the part name "image", with the file's own name and a
      // MIME type looked up from that name.
      requestMessage.setRequestBody(mulitipartBuilder.build());

    }

    return requestMessage;
  }
}
