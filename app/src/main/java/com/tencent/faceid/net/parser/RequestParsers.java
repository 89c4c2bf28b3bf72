/*
 * Converts each of the four face-verification request models into a RequestMessage for the network
 * layer. Each parser builds an HTTPS URL from the configured server host plus a fixed path, and
 * fills a flat map of parameters from the request's getters. Optional values are added only when
 * non-empty, and the caller's extra parameters are merged last, so an extra entry with the same
 * key replaces the value taken from the request. The header map is handed to the RequestMessage as
 * given.
 */
package com.tencent.faceid.net.parser;

import android.text.TextUtils;

import com.tencent.faceid.config.ServerConstance;
import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ClientExceptionType;
import com.tencent.faceid.model.GetLipLanguageRequest;
import com.tencent.faceid.model.ImageIdCardCompareRequest;
import com.tencent.faceid.model.VideoIdCardIdentityRequest;
import com.tencent.faceid.model.VideoImageIdentityRequest;
import com.tencent.faceid.net.RequestMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * The parsers are static nested classes, so each can be created on its own; the outer class holds
 * no state.
 */
public class RequestParsers {

    /**
     * 请求VideoIdCardIdentity请求解析器
     */
    public static final class VideoIdCardIdentityRequestParser implements RequestParser<VideoIdCardIdentityRequest> {

        /**
         * Declared to throw ClientException, but this parser has no throw of its own; among these
         * four parsers, only the image comparison parser rejects a request.
         */
        @Override
        public RequestMessage parse(VideoIdCardIdentityRequest request,
                                    Map<String, String> extraPara,
                                    Map<String, String> header) throws ClientException {
            // Read on every parse, so a host changed in ServerConstance applies to the next
            // request; the value goes between the scheme and the path exactly as returned.
            String hostAndUrl = ServerConstance.getServerHost();
            String url = "https://" + hostAndUrl + "/face/idcardlivedetectfour";
            Map<String, String> requestParas = new HashMap<>();

            // Required fields go in without checks; if a getter returns null, HashMap stores it as
            // a null value.
            requestParas.put("bucket", request.getBucket());
            requestParas.put("validate_data", request.getValidateData());
            requestParas.put("video", request.getVideoPath());
            requestParas.put("idcard_number", request.getIdCardNumber());
            requestParas.put("idcard_name", request.getIdCardName());

            String seq = request.getSeq();
            // TextUtils.isEmpty treats null and an empty string alike, so seq is omitted rather
            // than sent blank.
            if (!TextUtils.isEmpty(seq)) {
                requestParas.put("seq", seq);
            }

            // 设置额外的请求参数
            if (extraPara != null && !extraPara.isEmpty()) {
                // Merged after the request's own fields: an extra entry named bucket, for example,
                // overrides request.getBucket().
                requestParas.putAll(extraPara);
            }

            RequestMessage requestMessage = new RequestMessage(url, requestParas, header);
            return requestMessage;
        }
    }

    /**
     * 请求VideoImageIdentity请求解析器
     */
    public static final class VideoImageIdentityRequestParser implements RequestParser<VideoImageIdentityRequest> {

        @Override
        public RequestMessage parse(VideoImageIdentityRequest request,
                                    Map<String, String> extraPara,
                                    Map<String, String> header) throws ClientException {
            String hostAndUrl = ServerConstance.getServerHost();
            // Unlike the ID card variant, this endpoint gets no ID number or name; comparison is
            // driven by compare_flag and the optional card image.
            String url = "https://" + hostAndUrl + "/face/livedetectfour";
            Map<String, String> requestParas = new HashMap<>();

            requestParas.put("bucket", request.getBucket());
            requestParas.put("validate_data", request.getValidateData());
            requestParas.put("video", request.getVideoPath());

            // The boolean is sent as the text true or false and is always present, whereas card is
            // added only when an image path is set.
            requestParas.put("compare_flag", String.valueOf(request.isCompare()));
            String imagePath = request.getImagePath();
            if (!TextUtils.isEmpty(imagePath)) {
                requestParas.put("card", imagePath);
            }

            String seq = request.getSeq();
            if (!TextUtils.isEmpty(seq)) {
                requestParas.put("seq", seq);
            }

            // 设置额外的请求参数
            if (extraPara != null && !extraPara.isEmpty()) {
                requestParas.putAll(extraPara);
            }

            RequestMessage requestMessage = new RequestMessage(url, requestParas, header);
            return requestMessage;
        }
    }

    /**
     * 请求ImageIdCardCompare请求解析器
     */
    public static final class ImageIdCardCompareRequestParser implements RequestParser<ImageIdCardCompareRequest> {

        @Override
        public RequestMessage parse(ImageIdCardCompareRequest request,
                                    Map<String, String> extraPara,
                                    Map<String, String> header) throws ClientException {
            String hostAndUrl = ServerConstance.getServerHost();
            String url = "https://" + hostAndUrl + "/face/idcardcompare";
            Map<String, String> requestParas = new HashMap<>();

            requestParas.put("bucket", request.getBucket());

            // A remote URL wins over a local path: with both set, only url is sent. With neither,
            // the request fails with REQUEST_PARA_ERROR before any network work.
            String imageUrl = request.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                requestParas.put("url", imageUrl);
            } else {
                String imagePath = request.getImagePath();
                if (!TextUtils.isEmpty(imagePath)) {
                    requestParas.put("image", imagePath);
                } else {
                    throw new ClientException(ClientExceptionType.REQUEST_PARA_ERROR);
                }
            }

            requestParas.put("idcard_number", request.getIdCardNumber());
            requestParas.put("idcard_name", request.getIdCardName());

            String seq = request.getSeq();
            if (!TextUtils.isEmpty(seq)) {
                // This endpoint takes the sequence under the key session_id, while the other three
                // parsers use seq.
                requestParas.put("session_id", seq);
            }

            // 设置额外的请求参数
            if (extraPara != null && !extraPara.isEmpty()) {
                requestParas.putAll(extraPara);
            }

            RequestMessage requestMessage = new RequestMessage(url, requestParas, header);
            return requestMessage;
        }
    }

    /**
     * 请求GetLipLanguage请求解析器
     */
    public static final class GetLipLanguageRequestParser implements RequestParser<GetLipLanguageRequest> {

        @Override
        public RequestMessage parse(GetLipLanguageRequest request,
                                    Map<String, String> extraPara,
                                    Map<String, String> header) throws ClientException {
            String hostAndUrl = ServerConstance.getServerHost();
            String url = "https://" + hostAndUrl + "/face/livegetfour";
            Map<String, String> requestParas = new HashMap<>();

            // Only the bucket, the optional seq and any extras are sent; no media or identity data
            // is attached.
            requestParas.put("bucket", request.getBucket());

            String seq = request.getSeq();
            if (!TextUtils.isEmpty(seq)) {
                requestParas.put("seq", seq);
            }

            // 设置额外的请求参数
            if (extraPara != null && !extraPara.isEmpty()) {
                requestParas.putAll(extraPara);
            }

            RequestMessage requestMessage = new RequestMessage(url, requestParas, header);
            return requestMessage;
        }
    }
}
