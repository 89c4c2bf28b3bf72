/*
 * Turns an OkHttp response body into the result model for each of the four endpoints. Each parser
 * reads the whole body as a string and parses it as JSON. It takes the required top-level code,
 * message and data fields, then parses data a second time as its own JSON object and reads that
 * endpoint's fields from it. Optional fields fall back to -1, null or 0.0 when absent. A read
 * error, malformed JSON or a missing required field becomes a ServerException, which the network
 * task reports as a failure without retrying.
 */
package com.tencent.faceid.net.parser;

import android.text.TextUtils;

import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.exception.ServerExceptionType;
import com.tencent.faceid.model.GetLipLanguageResult;
import com.tencent.faceid.model.ImageIdCardCompareResult;
import com.tencent.faceid.model.VideoIdCardIdentityResult;
import com.tencent.faceid.model.VideoImageIdentityResult;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the parsers as stateless nested classes; the network task calls one only for responses
 * with a successful HTTP status.
 */
public class ResponseParsers {

    /**
     * 视频帧与身份证合成相似度请求结果解析器
     */
    public static final class VideoIdCardIdentityResultParser implements ResponseParser<VideoIdCardIdentityResult> {

        /**
         * Example: data {"live_status":0,"sim":80} yields live status 0 and similarity 80, while
         * compare status stays -1 and the messages and photo stay null, so -1 and null mean the
         * server left the field out.
         */
        @Override
        public VideoIdCardIdentityResult parse(Response httpResponse) throws ServerException {
            VideoIdCardIdentityResult videoIdCardIdentityResult = null;

            try {
                // string() reads the whole body into memory and a response body can be consumed
                // only once; the network task closes it afterwards.
                String body = httpResponse.body().string();
                // An empty body is reported as a missing parameter, the same type as a JSON
                // failure, not as a read error.
                if (TextUtils.isEmpty(body)) {
                    throw new ServerException(ServerExceptionType.HTTP_BODY_PARA_NOT_EXIST);
                }

                JSONObject jsonObject = new JSONObject(body);

                // code, message and data are mandatory: if any is missing, getInt or getString
                // throws JSONException and the whole parse fails.
                int code = jsonObject.getInt("code");
                String message = jsonObject.getString("message");
                // data is taken as text and parsed again below, so a data value that does not hold
                // JSON object text also ends in JSONException.
                String dataJson = jsonObject.getString("data");

                JSONObject json = new JSONObject(dataJson);
                int live_status = -1;
                if (json.has("live_status")) {
                    live_status = json.getInt("live_status");
                }

                String live_msg = null;
                if (json.has("live_msg")) {
                    live_msg = json.getString("live_msg");
                }

                int compare_status = -1;
                if (json.has("compare_status")) {
                    compare_status = json.getInt("compare_status");
                }

                String compare_msg = null;
                if (json.has("compare_msg")) {
                    compare_msg = json.getString("compare_msg");
                }

                int similarity = -1;
                if (json.has("sim")) {
                    similarity = json.getInt("sim");
                }

                String bestvideoPhoto = null;
                if (json.has("video_photo")) {
                    bestvideoPhoto = json.getString("video_photo");
                }

                videoIdCardIdentityResult = new VideoIdCardIdentityResult(live_status, live_msg,
                        compare_status, compare_msg, similarity, bestvideoPhoto, code, message);
            } catch (IOException e) {
                // IOException can only come from reading the body here, so it maps to
                // HTTP_BODY_READ_ERROR, while every JSON problem maps to HTTP_BODY_PARA_NOT_EXIST.
                throw new ServerException(ServerExceptionType.HTTP_BODY_READ_ERROR);
            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_PARA_NOT_EXIST);
            }

            // Never null when returned: every path that does not construct the result throws
            // instead.
            return videoIdCardIdentityResult;
        }

    }

    /**
     * 视频帧与传入照片合成相似度请求结果解析器
     */
    public static final class VideoImageIdentityResultParser implements ResponseParser<VideoImageIdentityResult> {

        /**
         * Same steps and defaults as the ID card video parser; the only difference is that the
         * best frame is read from the key photo instead of video_photo.
         */
        @Override
        public VideoImageIdentityResult parse(Response httpResponse) throws ServerException {
            VideoImageIdentityResult videoImageIdentityResult = null;

            try {
                String body = httpResponse.body().string();
                if (TextUtils.isEmpty(body)) {
                    throw new ServerException(ServerExceptionType.HTTP_BODY_PARA_NOT_EXIST);
                }

                JSONObject jsonObject = new JSONObject(body);

                int code = jsonObject.getInt("code");
                String message = jsonObject.getString("message");
                String dataJson = jsonObject.getString("data");

                JSONObject json = new JSONObject(dataJson);
                int live_status = -1;
                if (json.has("live_status")) {
                    live_status = json.getInt("live_status");
                }

                String live_msg = null;
                if (json.has("live_msg")) {
                    live_msg = json.getString("live_msg");
                }

                int compare_status = -1;
                if (json.has("compare_status")) {
                    compare_status = json.getInt("compare_status");
                }

                String compare_msg = null;
                if (json.has("compare_msg")) {
                    compare_msg = json.getString("compare_msg");
                }

                int similarity = -1;
                if (json.has("sim")) {
                    similarity = json.getInt("sim");
                }

                String bestvideoPhoto = null;
                if (json.has("photo")) {
                    bestvideoPhoto = json.getString("photo");
                }

                videoImageIdentityResult = new VideoImageIdentityResult(live_status, live_msg,
                        compare_status, compare_msg, similarity, bestvideoPhoto, code, message);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_READ_ERROR);
            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_PARA_NOT_EXIST);
            }

            return videoImageIdentityResult;
        }

    }

    /**
     * 照片与身份信息合成相似度请求结果解析器
     */
    public static final class ImageIdCardCompareResultParser implements ResponseParser<ImageIdCardCompareResult> {

        /**
         * Reads only session_id and similarity from data; any other field in it is ignored.
         */
        @Override
        public ImageIdCardCompareResult parse(Response httpResponse) throws ServerException {
            ImageIdCardCompareResult imageIdCardCompareResult = null;

            try {
                String body = httpResponse.body().string();
                if (TextUtils.isEmpty(body)) {
                    throw new ServerException(ServerExceptionType.HTTP_BODY_PARA_NOT_EXIST);
                }

                JSONObject jsonObject = new JSONObject(body);

                int code = jsonObject.getInt("code");
                String message = jsonObject.getString("message");
                String dataJson = jsonObject.getString("data");

                JSONObject json = new JSONObject(dataJson);

                String sessionId = null;
                if (json.has("session_id")) {
                    sessionId = json.getString("session_id");
                }

                // Unlike sim in the video parsers, this similarity can be fractional: getDouble
                // accepts a value such as 87.5, which is narrowed to float, and a missing value
                // reads as 0.0 rather than -1.
                float similarity = 0.0f;
                if (json.has("similarity")) {
                    similarity = (float) json.getDouble("similarity");
                }

                imageIdCardCompareResult = new ImageIdCardCompareResult(similarity, sessionId, code, message);

            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_READ_ERROR);
            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_PARA_NOT_EXIST);
            }

            return imageIdCardCompareResult;
        }

    }

    /**
     * 获取活体视频口令请求结果解析器
     */
    public static final class GetLipLanguageResultParser implements ResponseParser<GetLipLanguageResult> {

        /**
         * validate_data is required here: without it getString throws, and the parse fails with
         * HTTP_BODY_PARA_NOT_EXIST instead of falling back to a default.
         */
        @Override
        public GetLipLanguageResult parse(Response httpResponse) throws ServerException {
            GetLipLanguageResult getLipLanguageResult = null;

            try {
                String body = httpResponse.body().string();
                if (TextUtils.isEmpty(body)) {
                    throw new ServerException(ServerExceptionType.HTTP_BODY_PARA_NOT_EXIST);
                }

                JSONObject jsonObject = new JSONObject(body);

                int code = jsonObject.getInt("code");
                String message = jsonObject.getString("message");
                String dataJson = jsonObject.getString("data");

                JSONObject json = new JSONObject(dataJson);

                String validateData = json.getString("validate_data");

                getLipLanguageResult = new GetLipLanguageResult(validateData, code, message);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_READ_ERROR);
            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_PARA_NOT_EXIST);
            }

            return getLipLanguageResult;
        }

    }
}
