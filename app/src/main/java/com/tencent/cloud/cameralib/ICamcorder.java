/*
 * Declares a TextureView-bound video recorder: init, set a state listener, prepare asynchronously,
 * then start and stop recording and read the video file. Outcomes reach the listener, and the two
 * exceptions mark camera and recorder prepare timeouts.
 */
package com.tencent.cloud.cameralib;

import android.view.TextureView;

import java.io.File;

public interface ICamcorder {

  interface OnStateListener {

    void onCamcorderPrepared();

    void onAnythingFailed(Exception e);

    void onLog(String tag, String log);
  }

  class PrepareCameraTimeoutException extends Exception {

    public PrepareCameraTimeoutException(String message) {
      super(message);
    }
  }

  class PrepareRecorderTimeoutException extends Exception {

    public PrepareRecorderTimeoutException(String message) {
      super(message);
    }
  }

  void init(TextureView textureView);

  void setOnStateListener(OnStateListener onCamcorderPrepareListener);

  void prepareAsync();

  void startRecord();

  void stopRecord();

  File getVideoFile();
}
