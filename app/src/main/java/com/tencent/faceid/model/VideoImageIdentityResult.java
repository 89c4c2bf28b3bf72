/*
 * Holds the outcome of a video liveness check, optionally compared with an uploaded photo: status
 * and message pairs for liveness and comparison, an integer similarity, a photo string, and the
 * code and message kept by FaceIdResult. The shorter constructors fill the parts not given with -1
 * or null.
 */
package com.tencent.faceid.model;

import android.text.TextUtils;

public class VideoImageIdentityResult extends FaceIdResult {

    private final int liveStatus;
    private final String liveMessage;

    private final int compareStatus;
    private final String compareMessage;

    /**
     * Similarity of video image compare with image uploaded, -1 when not given.
     */
    private final int similarity;
    private final String photo;

    public VideoImageIdentityResult(int liveStatus, String liveMessage,
                           int compareStatus, String compareMessage,
                           int similarity, String data, int code, String message) {
        super(code, message);
        this.liveStatus = liveStatus;
        this.liveMessage = liveMessage;
        this.compareStatus = compareStatus;
        this.compareMessage = compareMessage;
        this.similarity = similarity;
        this.photo = data;
    }

    /**
     * Liveness-only result: compareStatus and similarity become -1, and compareMessage and photo
     * become null.
     */
    public VideoImageIdentityResult(int liveStatus, String liveMessage,
            int code, String message) {
    	this(liveStatus, liveMessage, -1, null, -1, null, code, message);
    }
    
    /**
     * Result with a comparison but no similarity or photo: similarity is -1 and photo is null.
     */
    public VideoImageIdentityResult(int liveStatus, String liveMessage,
    		int compareStatus, String compareMessage,
    		int code, String message) {
    	this(liveStatus, liveMessage, compareStatus, compareMessage, -1, null, code, message);
    }

    public int getCompareStatus() {
        return compareStatus;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getSimilarity() {
        return similarity;
    }

    public String getCompareMessage() {
        return compareMessage;
    }

    public String getLiveMessage() {
        return liveMessage;
    }

    public String getPhoto() {
        return photo;
    }

    @Override
    public String toString() {
    	// A null or empty photo keeps length 0, and any other photo is capped at 10 characters, so
    	// the substring below never runs past the end.
    	int length = 0;
    	if (!TextUtils.isEmpty(photo)) {
    		length = Math.min(10, photo.length());
    	}
    	
    	// only the first characters of the photo are shown
    	String privateData;
    	// A 4-character photo prints whole, followed by ******; a null photo prints as an empty
    	// string.
    	if (photo == null) { 
    		privateData = "";
    	} else {
    		privateData = photo.substring(0, length) +  "******";
    	}
    	
    	return String.format("code = %d, message = %s, liveStatus = %d, liveMessage = %s, compareStatus = %d, compareMessage = %s, similarity = %d, photo = %s",
    	        code, message, liveStatus, liveMessage, compareStatus, compareMessage, similarity, privateData);
    }
}
