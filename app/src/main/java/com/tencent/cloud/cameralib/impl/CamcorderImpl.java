/*
 * Records front-camera video shown on a TextureView. init builds the file, camera and recorder
 * helpers and a surface listener: an available surface triggers prepareAsync, a size change
 * releases recorder and camera and prepares again, and destruction releases both. prepareAsync
 * runs PrepareAsyncTask, which opens the camera and then prepares the recorder into a fresh file
 * off the main thread, cancelling itself after 5000 ms. The camera helper's prepare result (camera
 * id, width, height) is the state passed from the camera step to the recorder step. Every outcome
 * and log line goes to the OnStateListener, and startRecord/stopRecord report exceptions instead
 * of throwing them.
 */
package com.tencent.cloud.cameralib.impl;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.tencent.cloud.cameralib.ICamcorder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class CamcorderImpl implements ICamcorder {
  private static final String TAG = "CameraModelImpl";
  private TextureView mTextureView;
  private VideoFileHelper mFileHelper;
  private RecorderHelper mRecorderHelper;
  private CameraHelper    mCameraHelper;
  private File mFile;

  private OnStateListener mOnStateListener;
  /**
   * Latest prepare task; prepareAsync checks it so a second preparation never starts while one is
   * still unfinished.
   */
  private PrepareAsyncTask mRunningPrepareAsyncTask;

  @Override
  public void init(TextureView textureView) {
    // Creates every helper the other methods dereference, so init has to run before any of them.
    mTextureView = textureView;
    mFileHelper = new VideoFileHelper(textureView.getContext());
    mCameraHelper = new CameraHelper(new CameraHelper.Logger() {
      @Override public void onCameraHelperLog(String msg) {
        onLog("CameraHelper", msg);
      }
    });
    mRecorderHelper = new RecorderHelper(mCameraHelper, new RecorderHelper.OnMediaRecorderStateListener() {
      @Override public void onLog(String msg) {
        CamcorderImpl.this.onLog("MediaRecorder log", msg);
      }

      @Override public void onError(MediaRecorder mr, int what, int extra) {
        // The recorder is released before the failure is reported, so a listener reacting to
        // onAnythingFailed already sees it torn down.
        mRecorderHelper.releaseMediaRecorder();
        onAnythingFailed(new RuntimeException("MediaRecorder onError() called with: " + "mr = [" + mr + "], what = [" + what
            + "], extra = [" + extra + "]"));
      }

      @Override public void onInfo(MediaRecorder mr, int what, int extra) {
        CamcorderImpl.this.onLog("MediaRecorder info: ", "onInfo() called with: " + "mr = [" + mr + "], what = [" + what + "], extra = ["
            + extra + "]");
      }
    });
    textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
      @Override
      public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        onLog(TAG, "onSurfaceTextureAvailable() called with: " + "surface = [" + surface + "], width = [" + width
            + "], height = [" + height + "]");
        // Preparation starts here by itself; the camera step needs textureView.isAvailable() to be
        // true, which holds once this callback fires.
        prepareAsync();
      }

      @Override
      public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        onLog(TAG, "onSurfaceTextureSizeChanged() called with: " + "surface = [" + surface + "], width = [" + width
            + "], height = [" + height + "]");
        // Teardown runs in reverse of preparation, recorder before camera. If a prepare task is
        // still unfinished, the following prepareAsync is only logged and ignored.
        mRecorderHelper.releaseMediaRecorder();
        mCameraHelper.releaseCamera();
        prepareAsync();
      }

      @Override
      public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        onLog(TAG, "onSurfaceTextureDestroyed() called with: " + "surface = [" + surface + "]");
        mRecorderHelper.releaseMediaRecorder();
        mCameraHelper.releaseCamera();
        surface.release();
        // Returning true signals that nothing more should be rendered into this surface texture.
        return true;
      }

      @Override
      public void onSurfaceTextureUpdated(SurfaceTexture surface) {
      }
    });
  }

  @Override public void setOnStateListener(OnStateListener onCamcorderPrepareListener) {
    // PrepareAsyncTask captures the listener when prepareAsync runs, so a listener set later does
    // not reach a task already running.
    this.mOnStateListener = onCamcorderPrepareListener;
  }

  @Override
  public void prepareAsync() {
    // Example: the surface becomes available (task starts), then its size changes before the task
    // finishes; this second call is logged and skipped.
    if (mRunningPrepareAsyncTask != null && !mRunningPrepareAsyncTask.isFinish()) {
      onLog(TAG, "prepareAsync(): already preparing, will ignore");
    } else {
      // An AsyncTask can execute only once, so each preparation needs a new instance.
      mRunningPrepareAsyncTask = new PrepareAsyncTask(this, mOnStateListener);
      mRunningPrepareAsyncTask.execute();
    }
  }

  @Override
  public void startRecord() {
    try {
      mRecorderHelper.startRecord();
    } catch (Exception e) {
      // Errors are swallowed here: the recorder is released and the exception goes to the
      // listener, never to the caller.
      mRecorderHelper.releaseMediaRecorder();
      onAnythingFailed(e);
    }
  }

  @Override public void stopRecord() {
    try {
      mRecorderHelper.stopRecord();
    } catch (Exception e) {
      mRecorderHelper.releaseMediaRecorder();
      onAnythingFailed(e);
    }
  }

  @Override
  public File getVideoFile() {
    return mFile;
  }

  /**
   * Always asks for the front-facing camera; CameraHelper returns early if a camera is already
   * prepared.
   */
  private void prepareCamera() throws IOException, RuntimeException, CameraHelper.TextureViewNotAvailableException, CameraHelper.CameraNotFoundException {
    mCameraHelper.prepareCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, mTextureView);
  }

  /**
   * Must follow prepareCamera, since getPrepareResult is null until the camera is prepared. mFile
   * is replaced before the recorder is set up, so getVideoFile returns the newest file even if
   * that setup fails.
   */
  private void prepareRecorder() throws SecurityException, IOException,
      IllegalStateException, RecorderHelper.CamcorderProfileNotFoundException {
    mFile = mFileHelper.prepare();
    CameraHelper.CameraPrepareResult prepareResult = mCameraHelper.getPrepareResult();
    mRecorderHelper.prepareMediaRecorder(mFile, prepareResult.videoWidth, prepareResult.videoHeight, prepareResult.cameraId);
  }

  private void onLog(String tag, String msg) {
    if (mOnStateListener != null) {
      mOnStateListener.onLog(tag, msg);
    }
  }

  private void onAnythingFailed(Exception e) {
    if (mOnStateListener != null) {
      mOnStateListener.onAnythingFailed(e);
    }
  }

  /**
   * Lets a MediaRecorder borrow the helper's camera and hand it back; CameraHelper implements it.
   */
  interface OnMediaRecorderSetupListener {

    void onMediaRecorderBindCamera(MediaRecorder mediaRecorder);

    void onMediaRecorderRelease();
  }

  /**
   * Static with weak references, so a pending task holds neither the camcorder nor the listener
   * strongly.
   */
  private static class PrepareAsyncTask extends AsyncTask<Void, Void, Void> {
    private static final int TIMEOUT = 5000;

    private WeakReference<CamcorderImpl> mCamcorderWeakReference;
    private WeakReference<OnStateListener> mOnPrepareListenerWeakReference;
    private Exception mExceptionDuringDoInBackground;
    /**
     * Volatile because it is written on the background thread and read by the main-thread timeout
     * and by isFinish().
     */
    private volatile boolean isFinish = false;
    /**
     * Decides which timeout exception onCancelled reports.
     */
    private volatile boolean mIsCameraPrepared = false;

    PrepareAsyncTask(CamcorderImpl camcorder, OnStateListener onCameraPrepareListenerWeakReference) {
      this.mCamcorderWeakReference = new WeakReference<>(camcorder);
      this.mOnPrepareListenerWeakReference = new WeakReference<>(onCameraPrepareListenerWeakReference);
    }

    @Override protected void onPreExecute() {
      // The timer runs on the main looper. After 5000 ms an unfinished task is cancelled with
      // interruption, and AsyncTask then calls onCancelled instead of onPostExecute. Example: the
      // camera opens in 1 s but the recorder is still preparing at 5 s, so
      // PrepareRecorderTimeoutException is reported.
      new Handler(Looper.getMainLooper())
          .postDelayed(new Runnable() {
            @Override public void run() {
              if (!isFinish) {
                cancel(true);
              }
            }
          }, TIMEOUT);
    }

    @Override
    protected Void doInBackground(Void... voids) {
      CamcorderImpl camcorder = mCamcorderWeakReference.get();
      if (camcorder == null) {
        // Stored, not thrown, so onPostExecute reports it to the listener.
        mExceptionDuringDoInBackground = new NullPointerException("CamcorderImpl null !!");
      } else {
        try {
          camcorder.prepareCamera();
        } catch (Exception e) {
          // Releases whatever the camera step left open; mIsCameraPrepared stays false.
          camcorder.mCameraHelper.releaseCamera();
          mExceptionDuringDoInBackground = e;
          return null;
        }
        mIsCameraPrepared = true;

        try {
          camcorder.prepareRecorder();
        } catch (Exception e) {
          // Only the recorder is released here; the camera stays open and previewing.
          camcorder.mRecorderHelper.releaseMediaRecorder();
          mExceptionDuringDoInBackground = e;
          return null;
        }
        // Set here only on full success; the failure paths leave it to onPostExecute or
        // onCancelled.
        isFinish = true;
      }
      return null;
    }

    @Override protected void onCancelled(Void aVoid) {
      isFinish = true;
      OnStateListener listener = mOnPrepareListenerWeakReference.get();
      if (listener != null) {
        // An exception already stored by doInBackground is reported in preference to a timeout.
        if (mExceptionDuringDoInBackground == null) {
          listener.onAnythingFailed(
              mIsCameraPrepared ? new PrepareRecorderTimeoutException("Prepare Recorder Timeout!")
                  : new PrepareCameraTimeoutException("Prepare Camera Timeout!"));
        } else {
          listener.onAnythingFailed(mExceptionDuringDoInBackground);
        }
      }
    }

    @Override protected void onPostExecute(Void aVoid) {
      isFinish = true;
      OnStateListener listener = mOnPrepareListenerWeakReference.get();
      if (listener != null) {
        if (mExceptionDuringDoInBackground == null) {
          listener.onCamcorderPrepared();
        } else {
          listener.onAnythingFailed(mExceptionDuringDoInBackground);
        }
      }
    }

    boolean isFinish() {
      return isFinish;
    }
  }
}
