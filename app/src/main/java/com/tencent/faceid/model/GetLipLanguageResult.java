/*
 * Holds the validateData string returned for a lip language request, together with the code and
 * message kept by FaceIdResult.
 */
package com.tencent.faceid.model;

public class GetLipLanguageResult extends FaceIdResult {

	private final String validateData;

    public GetLipLanguageResult(String validateData, int code, String message) {
        super(code, message);
        this.validateData = validateData;
    }

    @Override
    public String toString() {
        return "code = " + code + ", message = " + message + ", validateData = " + validateData;
    }

	public String getValidateData() {
		return validateData;
	}
	
}
