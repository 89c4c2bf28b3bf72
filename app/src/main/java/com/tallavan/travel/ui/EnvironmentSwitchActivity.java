package com.tallavan.travel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavan.travel.config.Config;
import com.tencent.faceid.config.ServerConstance;

/**
 * Switches, for this run, the backend server (Config.URL, BASE_URL, UPLOAD_URL) and the
 * face-identity host (the faceid.host setting).
 */
public class EnvironmentSwitchActivity extends Activity implements View.OnClickListener {
    private EditText etServer;
    private EditText etFaceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        etServer = addField(root, "服务器地址", Config.URL);
        etFaceId = addField(root, "人脸识别服务（主机:端口）", ServerConstance.getServerHost());
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(this);
        root.addView(save);
        setContentView(root);
    }

    private EditText addField(LinearLayout root, String label, String value) {
        TextView tv = new TextView(this);
        tv.setText(label);
        root.addView(tv);
        EditText et = new EditText(this);
        et.setSingleLine();
        et.setText(value);
        root.addView(et);
        return et;
    }

    @Override
    public void onClick(View v) {
        String url = etServer.getText().toString().trim();
        String faceId = etFaceId.getText().toString().trim();
        if (url.isEmpty() || faceId.isEmpty()) {
            Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!url.endsWith("/"))
            url += "/";
        Config.URL = url;
        Config.BASE_URL = url;
        Config.UPLOAD_URL = url + "fileserver/";
        System.setProperty("faceid.host", faceId);
        Toast.makeText(this, "已切换到 " + url, Toast.LENGTH_SHORT).show();
        finish();
    }
}
