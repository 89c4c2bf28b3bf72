/*
 * Holds the outcome of a video liveness check compared against an id card: liveness and comparison
 * each get a status and message, plus an integer similarity, a photo string, and the code and
 * message kept by FaceIdResult.
 */
package com.tencent.faceid.model;

import android.text.TextUtils;

public class VideoIdCardIdentityResult extends FaceIdResult {

    private final int liveStatus;
    private final String liveMessage;

    private final int compareStatus;
    private final String compareMessage;

    /** Similarity of video image compare with id card image*/
    private final int similarity;
    private final String photo;

    public VideoIdCardIdentityResult(int liveStatus, String liveMessage,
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
    	// The prefix length stays 0 for a null or empty photo and is otherwise capped at 10, so
    	// the substring below stays in range.
    	int length = 0;
    	if (!TextUtils.isEmpty(photo)) {
    		length = Math.min(10, photo.length());
    	}
    	
    	// only the first characters of the photo are shown
    	String privateData;
    	// A null photo prints as empty; otherwise the prefix is followed by six asterisks, so a
    	// 16-character photo shows 10 characters then ******, and an empty one shows only ******.
    	if (photo == null) { 
    		privateData = "";
    	} else {
    		privateData = photo.substring(0, length) +  "******";
    	}
    	
    	return String.format("code = %d, message = %s, liveStatus = %d, liveMessage = %s, compareStatus = %d, compareMessage = %s, similarity = %d, photo = %s",
    	        code, message, liveStatus, liveMessage, compareStatus, compareMessage, similarity, privateData);
    }
}
