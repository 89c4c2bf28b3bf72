/*
 * Opens a camera by facing, picks a size near 640x480 that is both a video and a preview size, and
 * starts the preview on a TextureView. The open camera and chosen size are kept in mCamera and
 * mPrepareResult until releaseCamera clears them, and prepareCamera does nothing while both are
 * set. getPrepareResult gives the camera id and size for recording. As the recorder setup listener
 * it unlocks the camera and hands it to a MediaRecorder, and locks it back when the recorder is
 * released. A camera error callback releases the camera and logs the error.
 */
package com.tencent.cloud.cameralib.impl;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.TextureView;

import java.io.IOException;
import java.util.List;

class CameraHelper implements CamcorderImpl.OnMediaRecorderSetupListener {
  private static final String TAG = "CameraHelper";
  /**
   * Null until prepareCamera succeeds and again after releaseCamera.
   */
  private CameraPrepareResult mPrepareResult;
  private Camera              mCamera;
  private Logger mLogger;

  CameraHelper(Logger logger) {
    this.mLogger = logger;
  }

  void prepareCamera(int position, TextureView textureView) throws CameraNotFoundException,
      IOException, TextureViewNotAvailableException {
      // An already prepared camera is kept even if position or textureView differ from the first
      // call.
      if (isPrepared()) {
        return;
      }
      int cameraId = getCameraId(position);
      Camera camera = Camera.open(cameraId);
      // Releasing on error clears both fields, so the next prepareCamera opens the camera afresh.
      camera.setErrorCallback(new Camera.ErrorCallback() {
        @Override public void onError(int error, Camera camera) {
          String msg;
          if (error == Camera.CAMERA_ERROR_UNKNOWN) {
            msg = "Camera.ErrorCallback.onError( CAMERA_ERROR_UNKNOWN )";
          } else if (error == Camera.CAMERA_ERROR_EVICTED) {
            msg = "Camera.ErrorCallback.onError( CAMERA_ERROR_EVICTED )";
          } else if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
            msg = "Camera.ErrorCallback.onError( CAMERA_ERROR_SERVER_DIED )";
          } else {
            msg = "Camera.ErrorCallback.onError( code=" + error + " )";
          }
          releaseCamera();
          mLogger.onCameraHelperLog(msg+"\nreleaseCamera() was invoked !!");
        }
      });
      Camera.Size videoSize;
      // The camera is not yet stored in mCamera, so it must be released here on failure.
      // Rethrowing a Throwable compiles because the try block can only throw IOException,
      // TextureViewNotAvailableException or unchecked types.
      try {
        videoSize = preview(camera, textureView);
      } catch (Throwable t) {
        camera.release();
        throw t;
      }
      // Assigned only after the preview started, so isPrepared is true only for a previewing
      // camera.
      mPrepareResult = new CameraPrepareResult(cameraId, videoSize.width, videoSize.height);
      mCamera = camera;
  }

  private boolean isPrepared() {
    return mCamera != null && mPrepareResult != null;
  }

  CameraPrepareResult getPrepareResult() {
    return mPrepareResult;
  }
  
  private Camera.Size preview(Camera camera, TextureView textureView) throws IOException, TextureViewNotAvailableException {

    Camera.Parameters cameraP = camera.getParameters();
    // Target is 640x480, a ratio of about 1.333.
    Camera.Size videoSize =
        getOptimalVideoSize(cameraP.getSupportedVideoSizes(), cameraP.getSupportedPreviewSizes(), 640, 480);
    if (videoSize == null) {
      throw new IOException("No supported video size is also a preview size");
    }
    cameraP.setPreviewSize(videoSize.width, videoSize.height);

    camera.setParameters(cameraP);
    // Rotates only the on-screen preview; the chosen video size is unaffected.
    camera.setDisplayOrientation(90);

    // Checked after parameters are set, so on failure the opened camera is released by the
    // caller's catch.
    if (!textureView.isAvailable()) {
      throw new TextureViewNotAvailableException("textureView.isAvailable()=false");
    }
    camera.setPreviewTexture(textureView.getSurfaceTexture());
    camera.startPreview();
    return videoSize;
  }

  @Override
  public void onMediaRecorderBindCamera(MediaRecorder mediaRecorder) {
    try {
      // A camera must be unlocked before MediaRecorder.setCamera can use it. Failures, including a
      // null mCamera, are printed and not rethrown.
      mCamera.unlock();
      mediaRecorder.setCamera(mCamera);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onMediaRecorderRelease() {
    try {
      // Regains the camera for this process once the recorder is done with it.
      mCamera.lock();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void releaseCamera() {
    if (mCamera != null) {
      try {
        // Relocks a camera that may still be unlocked for a recorder; a failure is ignored so stop
        // and release still run.
        mCamera.lock();
      } catch (Exception e) {
        e.printStackTrace();
      }
      mCamera.stopPreview();
      mCamera.release();
      mCamera = null;
    }
    // Cleared even when no camera is open, so isPrepared is false afterwards.
    mPrepareResult = null;
  }

  /**
   * Chooses, among the video sizes (or the preview sizes if no video sizes are given) that are also
   * preview sizes, the one whose height is closest to {@code height}, preferring sizes whose aspect
   * ratio is close to {@code width / height}.
   *
   * @param videoSizes   The video sizes supported by the camera, may be null
   * @param previewSizes The preview sizes supported by the camera
   * @param width        The desired width
   * @param height       The desired height
   * @return The chosen {@code Size}, or null if none matched
   */
  private Camera.Size getOptimalVideoSize(List<Camera.Size> videoSizes,
      List<Camera.Size> previewSizes, int width, int height) {
    final double ASPECT_TOLERANCE = 0.1;
    double targetRatio = (double) width / height;
    // With no video sizes the preview list is used, so the contains check below always passes.
    List<Camera.Size> candidateSizes = videoSizes;
    if (candidateSizes == null) candidateSizes = previewSizes;

    Camera.Size optimalSize = null;
    double minDiff = Double.MAX_VALUE;

    // Try to find an size match aspect ratio and size
    for (Camera.Size size : candidateSizes) {
      double ratio = (double) size.width / size.height;
      // Example: 1280x720 has ratio 1.778, off by 0.444 from 1.333, and is skipped; 640x480 is off
      // by 0 and kept.
      if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
      // The strict comparison keeps the earlier size when two have the same height distance.
      if (Math.abs(size.height - height) < minDiff && previewSizes.contains(size)) {
        optimalSize = size;
        minDiff = Math.abs(size.height - height);
      }
    }

    // Cannot find the one match the aspect ratio, ignore the requirement
    if (optimalSize == null) {
      // Fallback ignoring ratio. Example: with only 1280x720 and 1920x1080, height distances are
      // 240 and 600, so 1280x720 wins.
      minDiff = Double.MAX_VALUE;
      for (Camera.Size size : candidateSizes) {
        if (Math.abs(size.height - height) < minDiff && previewSizes.contains(size)) {
          optimalSize = size;
          minDiff = Math.abs(size.height - height);
        }
      }
    }

    // The report below only logs the lists and choice; it does not affect the result.
    StringBuilder sb = new StringBuilder();

    sb.append("Supported Video Sizes:\n");
    if (videoSizes != null) {
      for (Camera.Size s : videoSizes) {
        sb.append(s.width).append(" x ").append(s.height).append(",  w/h=" + (float) s.width / s.height)
            .append("\n");
      }
    } else {
      sb.append("null").append("\n");
    }
    sb.append("Supported Preview Sizes:\n");
    if (previewSizes != null) {
      for (Camera.Size s : previewSizes) {
        sb.append(s.width).append(" x ").append(s.height).append(",  w/h=" + (float) s.width / s.height)
            .append("\n");
      }
    } else {
      sb.append("null").append("\n");
    }
    sb.append("View is: ").append(width).append(" x ").append(height).append(",  w/h=" + (float) width / height)
        .append("\n");
    if (optimalSize != null) {
      sb.append("Chosen Video Size is: ").append(optimalSize.width).append(" x ").append(optimalSize.height)
          .append(",  w/h=" + (float) optimalSize.width / optimalSize.height);
    } else {
      sb.append("Chosen Video Size is: null");
    }
    log(sb.toString());
    return optimalSize;
  }

  /**
   * Returns the first camera index whose facing equals position, comparing against the CameraInfo
   * facing constants.
   */
  private static int getCameraId(int position) throws CameraNotFoundException {
    Camera.CameraInfo info = new Camera.CameraInfo();
    int cameraNumber = Camera.getNumberOfCameras();
    for (int i = 0; i < cameraNumber; i++) {
      Camera.getCameraInfo(i, info);
      if (info.facing == position) {
        return i;
      }
    }
    // The readable name is used only in the exception message.
    String positionName;
    if (position == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      positionName = "CameraInfo.CAMERA_FACING_FRONT";
    } else if (position == Camera.CameraInfo.CAMERA_FACING_BACK) {
      positionName = "CameraInfo.CAMERA_FACING_BACK";
    } else {
      positionName = "unknown";
    }
    throw new CameraNotFoundException("Camera at position " + positionName + " Not Found");
  }

  /**
   * Immutable record of the prepared camera id and the chosen size, read by the recorder step.
   */
  static class CameraPrepareResult {

    final int cameraId;
    final int videoWidth;
    final int videoHeight;

    CameraPrepareResult(int cameraId, int videoWidth, int videoHeight) {
      this.cameraId = cameraId;
      this.videoWidth = videoWidth;
      this.videoHeight = videoHeight;
    }
  }

  static class TextureViewNotAvailableException extends Exception {

    TextureViewNotAvailableException(String message) {
      super(message);
    }
  }

  static class CameraNotFoundException extends Exception {

    CameraNotFoundException(String message) {
      super(message);
    }
  }

  interface Logger {

    void onCameraHelperLog(String msg);
  }

  /**
   * Skips logging when no logger was given.
   */
  private void log(String msg) {
    if (mLogger != null) {
      mLogger.onCameraHelperLog(msg);
    }
  }
}
