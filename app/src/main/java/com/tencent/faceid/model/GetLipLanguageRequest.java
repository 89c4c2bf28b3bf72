package com.tencent.faceid.model;

/**
 * Request for the lip language data used by liveness detect.
 */
public class GetLipLanguageRequest extends FaceIdRequest {

	private final String bucket;
	
	/**
     * Construct GetLipLanguageRequest
     *
     * @param bucket     <code>bucket</code>
     * @param seq        requested identification sequence assigned to the
     *                   request.
     */
    public GetLipLanguageRequest(String bucket, String seq) {
        super(seq);

        this.bucket = bucket;
    }

    /**
     * Construct GetLipLanguageRequest with an empty seq
     * @param bucket     <code>bucket</code>
     */
    public GetLipLanguageRequest(String bucket) {
        // Passes an empty seq. seq itself lives in FaceIdRequest and also appears in toString.
        this(bucket, "");
    }

    @Override
	public String getBucket() {
		return bucket;
	}

    @Override
    public String toString() {
        return String.format("bucket = %s, seq = %s", bucket, seq);
    }

}
