package com.tallavan.travel.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tallavan.travel.idcertification.CameraSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one photo with the back camera for the chat. It answers with result code
 * ChatActivity.TAKE_PHOTO and the saved file's path in the extra "bitmap".
 */
public class CameraActivity extends Activity implements View.OnClickListener, Camera.PictureCallback {
    private CameraSurfaceView cameraView;
    private Button btnShutter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        cameraView = new CameraSurfaceView(this, null);
        cameraView.setDefaultCamera(false);
        root.addView(cameraView);
        btnShutter = new Button(this);
        btnShutter.setText("拍照");
        btnShutter.setOnClickListener(this);
        root.addView(btnShutter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            cameraView.setDefaultCamera(false);
    }

    @Override
    public void onClick(View v) {
        btnShutter.setEnabled(false);
        cameraView.takePicture(this);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            btnShutter.setEnabled(true);
            return;
        }
        setResult(ChatActivity.TAKE_PHOTO, new Intent().putExtra("bitmap", file.getAbsolutePath()));
        finish();
    }
}
