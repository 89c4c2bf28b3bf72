package com.tencent.faceid.model;

/**
 * Liveness detect on a video, optionally compared with a photo provided.
 *
 */
public class VideoImageIdentityRequest extends FaceIdRequest {

    /**
     * Every constructor ends in the six-argument one. Shorter forms fill seq with an empty string,
     * and the liveness-only forms also set compare to false.
     */
    private final String bucket;

    /**
     * Local file path of the video to perform liveness detect with.
     */
    private final String videoPath;

    private final String validateData;

    /** Whether it is necessary to compare liveness upload-video with an uploaded photo. */
    private final boolean compare;

    /**
     * Local file path of the photo to compare with when <code>compare</code> is set.
     */
    private final String imagePath;

    /**
     *
     * @param bucket     <code>bucket</code>
     * @param validateData <code>validateData</code>
     * @param videoPath  local file represent by filepaths of video
     * @param imagePath  local file path of the photo to compare with
     * @param compare    whether need to compare liveness uploaded-video
     *                   with an uploaded photo
     * @param seq        requested identification sequence assigned to the request.
     *
     */
    public VideoImageIdentityRequest(String bucket,
                                     String validateData,
                                     String videoPath,
                                     String imagePath,
                                     boolean compare,
                                     String seq) {
        // imagePath is stored whatever compare says; nothing here requires a path when compare is
        // true.
        super(seq);
        this.bucket = bucket;
        this.validateData = validateData;
        this.videoPath = videoPath;
        this.imagePath = imagePath;
        this.compare = compare;
    }

    /**
     * Liveness detect with an option to compare an uploaded photo.
     */
    public VideoImageIdentityRequest(String bucket,
                                     String validateData,
                                     String videoPath,
                                     String imagePath,
                                     boolean compare) {
        // Delegates with an empty seq.
        this(bucket, validateData, videoPath, imagePath, compare, "");
    }

    /**
     * Liveness detect
     */
    public VideoImageIdentityRequest(String bucket,
                                     String validateData,
                                     String videoPath, String seq) {
        // Liveness only: imagePath becomes an empty string rather than null, so getImagePath never
        // returns null on this path.
        this(bucket, validateData, videoPath, "", false, seq);
    }

    public VideoImageIdentityRequest(String bucket,
                                     String validateData,
                                     String videoPath) {
        // Liveness only, with an empty seq.
        this(bucket, validateData, videoPath, "");
    }

    /**
     * Holds whatever the constructor received. For compare requests built with the full
     * constructors it may still be empty or null.
     */
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public String getBucket() {
        return bucket;
    }

    public String getValidateData() {
        return validateData;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public boolean isCompare() {
        return compare;
    }

    @Override
    public String toString() {
        return String.format(
                "bucket = %s, validateData = %s, videoPath = %s, imagePath = %s, compare = %b, seq = %s",
                bucket, validateData, videoPath, imagePath, compare, seq);
    }
}
