/*
 * Builds the lip-language request as JSON: fixed headers with the request's signature as
 * Authorization, the app id as an extra parameter, and a body written from all parameters.
 */
package com.tencent.faceid.task.tasks;

import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ClientExceptionType;
import com.tencent.faceid.model.GetLipLanguageRequest;
import com.tencent.faceid.model.GetLipLanguageResult;
import com.tencent.faceid.net.RequestMessage;
import com.tencent.faceid.net.parser.RequestParsers;
import com.tencent.faceid.net.parser.ResponseParsers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GetLipLanguageTask extends AbsTask<GetLipLanguageRequest, GetLipLanguageResult> {
  public GetLipLanguageTask(String appid, GetLipLanguageRequest request,
                                    ResponseParsers.GetLipLanguageResultParser responseParser) {
    super(appid, request, responseParser);
  }

  @Override
  protected RequestMessage getRequestMessage() throws ClientException {
    Map<String, String> extraPara = new HashMap<String, String>();
    Map<String, String> headers = new HashMap<String, String>();

    // The app id reaches the request parser as an extra parameter alongside the request's own
    // fields.
    extraPara.put("appid", String.valueOf(appid));
    headers.put("Content-Type", "application/json");
    headers.put("User-Agent", "faceid-android-sdk-v1.0");
    headers.put("Host", "service.image.myqcloud.com");
    headers.put("Authorization", request.getSign());

    RequestMessage requestMessage = new RequestParsers.GetLipLanguageRequestParser().parse(request, extraPara, headers);

    // A JSONException during serialisation is rethrown as a ClientException of type
    // HTTP_REQUEST_JSON_EXCEPTION, so callers only see the exception types that getRequestMessage
    // declares.
    try {
      requestMessage.setRequestBodyWithAllParaInJson();
    } catch (JSONException e) {
      throw new ClientException(ClientExceptionType.HTTP_REQUEST_JSON_EXCEPTION);
    }

    return requestMessage;
  }
}
