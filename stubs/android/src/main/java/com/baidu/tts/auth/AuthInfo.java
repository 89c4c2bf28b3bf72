// Stand-in for Baidu TTS's AuthInfo: the answer of the vendor's key check.
package com.baidu.tts.auth;

public class AuthInfo {
    private final boolean success;

    public AuthInfo(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
