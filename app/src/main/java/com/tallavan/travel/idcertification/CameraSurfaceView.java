package com.tallavan.travel.idcertification;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;

/**
 * Camera preview in portrait that can record a video (into FileUtil.pathVedio) or take a still.
 * The camera opens when the surface appears and closes when it goes.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraSurfaceView";
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private File recordFile;
    private boolean front = true;
    private int cameraId;
    private int orientation;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * true for the front camera, false for the back one; a showing preview switches at once.
     */
    public void setDefaultCamera(boolean front) {
        this.front = front;
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            closeCamera();
            openCamera();
        }
    }

    private void openCamera() {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        cameraId = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        try {
            Camera.getCameraInfo(cameraId, info);
            orientation = info.orientation;
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            // In portrait the preview's long side runs along the view's height.
            Camera.Size size = CamParaUtil.getSize(parameters.getSupportedPreviewSizes(), getHeight(), parameters.getPreviewSize());
            parameters.setPreviewSize(size.width, size.height);
            if (CamParaUtil.isSupportedFocusMode(parameters.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            parameters.setRotation(orientation);
            camera.setParameters(parameters);
            camera.setDisplayOrientation(front ? (360 - orientation) % 360 : orientation);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            Log.w(TAG, "openCamera", e);
            closeCamera();
        }
    }

    public void startRecord() {
        if (camera == null)
            openCamera();
        if (camera == null)
            return;
        File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
        recordFile = new File(dir, "identity.mp4");
        FileUtil.pathVedio = null;
        try {
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW));
            mediaRecorder.setOrientationHint(orientation);
            mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
            mediaRecorder.setPreviewDisplay(getHolder().getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            Log.w(TAG, "startRecord", e);
            releaseRecorder();
        }
    }

    /**
     * Ends the recording; only a complete one is published in FileUtil.pathVedio.
     */
    public void stopRecord() {
        if (mediaRecorder == null)
            return;
        try {
            mediaRecorder.stop();
            FileUtil.pathVedio = recordFile.getAbsolutePath();
        } catch (RuntimeException e) {
            recordFile.delete();
        }
        releaseRecorder();
    }

    /**
     * Takes a still with the open camera; the preview goes on afterwards.
     */
    public void takePicture(final Camera.PictureCallback callback) {
        if (camera == null)
            return;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                camera.startPreview();
                callback.onPictureTaken(data, camera);
            }
        });
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
            if (camera != null)
                camera.lock();
        }
    }

    public void closeCamera() {
        releaseRecorder();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }
}
