// Stand-in for the emoticon keyboard's AudioRecorderButton: hold to talk. Records from the
// microphone through MediaRecorder while held; on release reports the file and its length in
// seconds. Sliding off the button, or a recording under a second, throws the recording away.
package sj.keyboard.widget.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

public class AudioRecorderButton extends Button {
    private static final String IDLE = "按住 说话";
    private AudioFinishRecorderCallBack callBack;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(IDLE);
    }

    public void setFinishRecorderCallBack(AudioFinishRecorderCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean inside = event.getX() >= 0 && event.getY() >= 0 && event.getX() <= getWidth()
                && event.getY() <= getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                break;
            case MotionEvent.ACTION_MOVE:
                if (recorder != null) {
                    setText(inside ? "松开 结束" : "松开手指，取消发送");
                }
                break;
            case MotionEvent.ACTION_UP:
                stop(inside);
                break;
            case MotionEvent.ACTION_CANCEL:
                stop(false);
                break;
        }
        return true;
    }

    private void start() {
        File dir = new File(getContext().getCacheDir(), "voice");
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            setText("松开 结束");
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            file.delete();
        }
    }

    private void stop(boolean send) {
        setText(IDLE);
        if (recorder == null) {
            return;
        }
        float seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f;
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
        }
        recorder.release();
        recorder = null;
        if (send && recorded && seconds >= 1 && callBack != null) {
            callBack.onFinish(seconds, file.getAbsolutePath());
        } else {
            file.delete();
        }
    }

    public interface AudioFinishRecorderCallBack {
        void onFinish(float seconds, String filePath);
    }
}
