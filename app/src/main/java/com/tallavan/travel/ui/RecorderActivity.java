package com.tallavan.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tallavan.travel.idcertification.CheckPermissionsUtil;
import com.tencent.cloud.cameralib.ICamcorder;
import com.tencent.cloud.cameralib.impl.CamcorderImpl;

/**
 * Records the identity video with the front camera: the first tap starts, the second stops and
 * returns RESULT_OK with the file's path in INTENT_KEY_VIDEO_PATH.
 */
public class RecorderActivity extends Activity implements ICamcorder.OnStateListener, View.OnClickListener {
    private ICamcorder camcorder;
    private Button button;
    private boolean prepared;
    private boolean recording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        TextureView textureView = new TextureView(this);
        root.addView(textureView);
        button = new Button(this);
        button.setText("准备中…");
        button.setOnClickListener(this);
        root.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        new CheckPermissionsUtil(this).requestAllPermission(this);
        camcorder = new CamcorderImpl();
        camcorder.setOnStateListener(this);
        camcorder.init(textureView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                return;
        }
        camcorder.prepareAsync();
    }

    @Override
    public void onClick(View v) {
        if (!prepared) {
            camcorder.prepareAsync();
        } else if (!recording) {
            recording = true;
            camcorder.startRecord();
            button.setText("停止录制");
        } else {
            camcorder.stopRecord();
            setResult(RESULT_OK, new Intent().putExtra("INTENT_KEY_VIDEO_PATH", camcorder.getVideoFile().getAbsolutePath()));
            finish();
        }
    }

    @Override
    public void onCamcorderPrepared() {
        prepared = true;
        button.setText("开始录制，读出验证码");
    }

    @Override
    public void onAnythingFailed(Exception e) {
        Log.w("RecorderActivity", e);
        prepared = false;
        recording = false;
        button.setText("重试");
        Toast.makeText(this, "相机不可用，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLog(String tag, String log) {
        Log.d(tag, log);
    }
}
