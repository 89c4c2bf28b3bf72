/*
 * Wraps one shared Baidu SpeechSynthesizer held in a static field and registers itself as the
 * engine's listener, so finish and error callbacks can pace repeated playback. initSpeech must run
 * with a Context before speaking does anything. Until the engine exists, every playback method
 * does nothing or returns 1. Repeated playback runs under a static lock, so concurrent repeat
 * requests play one after another rather than interleaving.
 */
package com.tallavan.travel.util;

import android.content.Context;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

public class BdSpeekManager implements SpeechSynthesizerListener {

    private static Object mLock = new Object();
    private final String APPID = "YOUR_APP_ID";
    private final String APPKEY = "YOUR_API_KEY";
    private final String SECRETKEY = "YOUR_SECRET_KEY";
    private static SpeechSynthesizer speechSynthesizer;
    private static BdSpeekManager mInstance;

    private BdSpeekManager() {
    }

    /**
     * Creates the instance lazily on the first call. The instance holds no engine until initSpeech
     * runs.
     */
    public static BdSpeekManager getInstance() {
        if (mInstance == null) {
            mInstance = new BdSpeekManager();
        }
        return mInstance;
    }

    /**
     * True when nothing started by the repeat loop is still playing. It is volatile so that a
     * write from a callback thread is seen by the thread waiting in the repeat loop.
     */
    private volatile boolean mSpeekFinish = true;

    public void initSpeech(Context context) {
        // The engine is configured and authorized only once; later calls, even with another
        // Context, change nothing.
        if (speechSynthesizer == null) {
            // 获取语音合成对象实例
            speechSynthesizer = SpeechSynthesizer.getInstance();
            // 设置context
            speechSynthesizer.setContext(context);
            // 设置语音合成状态监听器
            speechSynthesizer.setSpeechSynthesizerListener(this);
            // 设置在线语音合成授权，需要填入从百度语音官网申请的api_key和secret_key。如果是纯离线合成时，可以不设置app_id、api_key、secret_key
            speechSynthesizer.setApiKey(APPKEY, SECRETKEY);
            speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER,"4");
            speechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,SpeechSynthesizer.MIX_MODE_DEFAULT);
            // 鉴权
            AuthInfo authInfo = speechSynthesizer.auth(TtsMode.MIX);
            if (authInfo.isSuccess()) {
            }
            // 初始化合成引擎
            speechSynthesizer.initTts(TtsMode.MIX);
        }
    }

    public void speech(String content) {
        if (speechSynthesizer != null) {
            speechSynthesizer.speak(content);
        }
    }

    /**
     * utteranceId is not passed to the engine. The return value is the engine's speak result, or 1
     * when no engine exists.
     */
    public int speech(String content, String utteranceId) {
        if (speechSynthesizer != null) {
            return speechSynthesizer.speak(content);
        } else {
            return 1;
        }
    }

    public void pause() {
        if (speechSynthesizer != null) {
            speechSynthesizer.pause();
        }
    }

    public void resume() {
        if (speechSynthesizer != null) {
            speechSynthesizer.resume();
        }
    }

    /**
     * Runs the repeat loop on a new thread so that its one-second polling never blocks the caller.
     */
    public void speechAsync(final int num, final String content) {
        new Thread() {
            public void run() {
                speech(num, content);
            }
        }.start();
    }

    /**
     * Blocks the calling thread until all num plays have been started, checking once a second. The
     * last play may still be sounding on return, and a num of zero or less returns at once.
     */
    public void speech(int num, String content) {
        synchronized (mLock) {
            for (int i = 0; i < num; ) {
                if (mSpeekFinish) {
                    // onSpeechFinish or onError sets this back to true, so each repetition waits for the
                    // previous one to end. Without an engine nothing is spoken, so it stays true.
                    mSpeekFinish = speechSynthesizer == null;
                    speech(content);
                    i++;
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    @Override
    public void onSynthesizeStart(String s) {

    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

    }

    @Override
    public void onSynthesizeFinish(String s) {
    }

    @Override
    public void onSpeechStart(String s) {

    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {

    }

    @Override
    public void onSpeechFinish(String s) {
        // 播报结束后允许下一次播报
        mSpeekFinish = true;
    }

    @Override
    public void onError(String s, SpeechError speechError) {
        mSpeekFinish = true;
    }

}
