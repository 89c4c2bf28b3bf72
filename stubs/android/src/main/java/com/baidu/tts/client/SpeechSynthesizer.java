// Stand-in for Baidu TTS's SpeechSynthesizer (speech synthesis, which no registry serves). No
// vendor server is reached, so auth never succeeds; the local engine makes no sound and reports
// each utterance's start and finish to the listener once initTts has run.
package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.auth.AuthInfo;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    private static final int ERROR_NOT_INITIALISED = -1;

    private static SpeechSynthesizer instance;

    private SpeechSynthesizerListener listener;
    private boolean initialised;
    private int utterances;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    /** Voice settings; this engine makes no sound, so they change nothing. */
    public int setParam(String key, String value) {
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(false);
    }

    public synchronized int initTts(TtsMode mode) {
        initialised = true;
        return 0;
    }

    /** Speaks text; 0 when it was spoken, else an error code also reported to the listener. */
    public int speak(String text) {
        String id;
        boolean ready;
        synchronized (this) {
            id = String.valueOf(utterances++);
            ready = initialised;
        }
        if (listener == null) {
            return ready ? 0 : ERROR_NOT_INITIALISED;
        }
        if (!ready) {
            listener.onError(id, new SpeechError(ERROR_NOT_INITIALISED, "engine not initialised"));
            return ERROR_NOT_INITIALISED;
        }
        listener.onSynthesizeStart(id);
        listener.onSynthesizeFinish(id);
        listener.onSpeechStart(id);
        listener.onSpeechFinish(id);
        return 0;
    }

    /** Utterances end as they start here, so there is nothing to pause or resume. */
    public int pause() {
        return 0;
    }

    public int resume() {
        return 0;
    }
}
