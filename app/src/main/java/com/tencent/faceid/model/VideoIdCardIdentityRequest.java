package com.tencent.faceid.model;

/**
 * Person liveness detection and ID identity verification.
 */
public class VideoIdCardIdentityRequest extends FaceIdRequest {
    /**
     * All fields are final and stored as given. Nothing here checks for null, empty strings or
     * whether the video file exists.
     */
    private final String bucket;

    /** local file represent by filepaths of video to do liveness detect and compare. */
    private final String videoPath;

    private final String validateData;

    private final String idCardNumber;
    private final String idCardName;

    /**
     * @param bucket         <code>bucket</code>
     * @param validateData   <code>validateData</code>
     * @param videoPath      local file path of the video
     * @param idCardNumber   card owner's identification number
     * @param idCardName     card owner's name
     * @param seq            requested identification sequence assigned to the request.
     */
    public VideoIdCardIdentityRequest(String bucket, String validateData, String videoPath, String idCardNumber,
            String idCardName, String seq) {
        // seq is held by FaceIdRequest, not by this class.
        super(seq);
        this.bucket = bucket;
        this.validateData = validateData;
        this.videoPath = videoPath;
        this.idCardNumber = idCardNumber;
        this.idCardName = idCardName;
    }

    /**
     * Same request with an empty seq.
     */
    public VideoIdCardIdentityRequest(String bucket, String validateData, String videoPath, String idCardNumber,
            String idCardName) {
        this(bucket, validateData, videoPath, idCardNumber, idCardName, "");
    }

    /**
     * A plain path string, not a File; it is not resolved or opened here.
     */
    public String getVideoPath() {
        return videoPath;
    }

    public String getValidateData() {
        return validateData;
    }

    @Override
    public String getBucket() {
        return bucket;
    }

    public String getIdCardName() {
        return idCardName;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    @Override
    public String toString() {
        return String.format("bucket = %s, validateData = %s, videoPath = %s, idCardNumber = %s, idCardName = %s, seq = %s",
                bucket, validateData, videoPath, idCardNumber, idCardName, seq);
    }
}
