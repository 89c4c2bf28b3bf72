/*
 * Holds the outcome of an image to id card comparison: the similarity as a float, the request seq,
 * and the code and message passed up to FaceIdResult.
 */
package com.tencent.faceid.model;

/**
 * Result of <code>ImageIdCardCompare</code>.
 */
public class ImageIdCardCompareResult extends FaceIdResult {
    /**
     * Similarity value between the face image provided and the id card.
     */
    private final float similarity;
    private final String seq;

    /**
     * Arguments after the similarity come in the order seq, code, message; seq is stored here,
     * while code and message go to the superclass.
     */
    public ImageIdCardCompareResult(float similarity, String seq,
                                    int code, String message) {
        super(code, message);
        this.seq = seq;
        this.similarity = similarity;
    }

    public String getSeq() {
        return seq;
    }

    public float getSimilarity() {
        return similarity;
    }

    @Override
    public String toString() {
        return "code = " + code + ", message = " + message + ", similarity = " + similarity + ", seq=" + seq;
    }
}
