/*
 * Runs a video plus ID-card identity check through FaceIdClient. The user enters a name and ID
 * number, records a video in RecorderActivity and reads out a random four-digit code shown on
 * screen. On confirm the fields are checked in order, and the request runs on a background thread.
 * Its outcome is posted to handler as TAKE_RESULT or TAKE_NORESULT, and the main thread shows the
 * toasts. The signature is computed once in initView and reused by every request. On success the
 * activity returns result code 101 with a "result" extra of 1 and finishes.
 */
package com.tallavan.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.tallavan.travel.R;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.util.ToastMsg;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.view.ItemCommonView;
import com.tencent.faceid.FaceIdClient;
import com.tencent.faceid.auth.CredentialProvider;
import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.model.VideoIdCardIdentityRequest;
import com.tencent.faceid.model.VideoIdCardIdentityResult;

import java.io.File;
import java.security.SecureRandom;

public class IDCertificationActivity extends TitleActivity implements View.OnClickListener {

    /**
     * Matches the recorder's reply in onActivityResult so that only results from RecorderActivity
     * update videoUrl.
     */
    private static final int RECORD_VIDEO_REQUEST_CODE = 105;

    ItemCommonView icv_name;
    ItemCommonView icv_idCard;
    ItemCommonView icv_certification;
    ItemCommonView icv_verificationCode;

    Button bt_ok;

    /**
     * Both are set once in initView and passed unchanged to every sendRequest.
     */
    String sign = "";
    String bucketName = "";
    /** 视频地址 */
    String videoUrl = "";
    /** 请求码*/
    private int currentRequestId;
    private FaceIdClient mFaceIdClient;
    private Activity activity = this;
    /**
     * The code shown on screen and sent as verificationCode; it is replaced whenever the code row
     * is tapped.
     */
    int randomNum = 0;

    /**
     * Message codes exchanged between the worker thread in sendRequest and handler.
     */
    private static final int TAKE_RESULT = 0x67;

    private static final int TAKE_NORESULT = 0x68;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcertification);
        initView();
    }

    private void initView() {
        setTitle("身份认证");
        setNavigationIcon(0);

        mFaceIdClient = new FaceIdClient(getApplicationContext(), Config.APP_ID);
        icv_name = (ItemCommonView) findViewById(R.id.icv_name);
        icv_idCard = (ItemCommonView) findViewById(R.id.icv_idCard);
        icv_certification = (ItemCommonView) findViewById(R.id.icv_certification);
        icv_verificationCode = (ItemCommonView) findViewById(R.id.icv_verificationCode);

        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);

        icv_idCard.setValueInputType(InputType.TYPE_CLASS_PHONE);

        Drawable drawable=getResources().getDrawable(R.drawable.refresh);
        icv_verificationCode.setShowArrow(drawable);
        SecureRandom random = new SecureRandom();
        // nextInt(9000) returns 0 to 8999, and adding 1000 gives 1000 to 9999, so the code always
        // has four digits (0 becomes 1000, 8999 becomes 9999).
        randomNum = random.nextInt(9000) + 1000;
        icv_verificationCode.setValue(randomNum + "");

        icv_name.setOnClickListener(this);
        icv_idCard.setOnClickListener(this);
        icv_certification.setOnClickListener(this);
        icv_verificationCode.setOnClickListener(this);

        bucketName = Config.BUCKET_NAME;
        CredentialProvider credentialProvider = new CredentialProvider(Config.APP_ID, Config.SECRET_ID, Config.SECRET_KEY);
        // The signature is computed only here at creation, with the configured credentials, bucket
        // and EFFECTIVE_DURATION, and then reused for every request from this screen.
        sign = credentialProvider.getMultipleSign(bucketName, Config.EFFECTIVE_DURATION);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icv_name:
                icv_name.openEditText();
                break;
            case R.id.icv_idCard:
                icv_idCard.openEditText();
                break;
            case R.id.icv_verificationCode:
                Utils.hideSoftInput(this, icv_verificationCode);
                // A fresh code replaces the displayed one; the code sent is whatever is on screen
                // at confirm time, so it should match the code spoken in the latest recording.
                SecureRandom random = new SecureRandom();
                randomNum = random.nextInt(9000) + 1000;
                icv_verificationCode.setValue(randomNum + "");
                break;
            case R.id.icv_certification:
                Utils.hideSoftInput(this, icv_certification);
                toRecorderActivity();
                break;
            case R.id.bt_ok:
                // Checks run in order and stop at the first failure: name, then ID number, then a
                // recorded video. The code is not checked because initView always sets it.
                if(TextUtils.isEmpty(icv_name.getValue())){
                    ToastMsg.showToast(this, "姓名不能为空");
                }else if(TextUtils.isEmpty(icv_idCard.getValue())){
                    ToastMsg.showToast(this, "身份证不能为空");
                }else if(TextUtils.isEmpty(videoUrl)){
                    ToastMsg.showToast(this, "请进行视频录制");
                }else{
                    // The guider argument is always sent as an empty string.
                    sendRequest(icv_name.getValue(), icv_idCard.getValue(), randomNum + "", videoUrl,"", bucketName, sign);
                }
                break;
        }
    }

    private void toRecorderActivity() {
        Intent intent = new Intent(this, RecorderActivity.class);
        startActivityForResult(intent, RECORD_VIDEO_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the recorder request is handled; a cancelled recording leaves
        // videoUrl as it was.
        if (resultCode == RESULT_OK && requestCode == RECORD_VIDEO_REQUEST_CODE) {
            onVideoRecordActivityResult(data);
        }
    }

    private void sendRequest(String name, String idCard, String verificationCode, String videoUrl, String guider, String bucketName, String secret){
        showProgress();
        final VideoIdCardIdentityRequest request = new VideoIdCardIdentityRequest(bucketName, verificationCode, videoUrl, idCard, name, guider);
        // 设置签名
        request.setSign(secret);
        currentRequestId = request.getRequestId();
        // The FaceIdClient call runs on a worker thread, and all UI work (dismissing progress,
        // toasts, finishing) goes back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    VideoIdCardIdentityResult result = mFaceIdClient.videoIdCardIdentity(request);
                    if (result != null) {
                        Message msg = Message.obtain();
                        msg.what = TAKE_RESULT;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = TAKE_NORESULT;
                        handler.sendMessage(msg);
                    }
                } catch (ClientException e) {
                    e.printStackTrace();
                    System.out.println(e.toString());
                    // Both exception types send TAKE_NORESULT, so the progress indicator is
                    // dismissed and a retry toast appears instead of the screen hanging.
                    handler.sendEmptyMessage(TAKE_NORESULT);
                } catch (ServerException e) {
                    e.printStackTrace();
                    System.out.println(e.toString());
                    handler.sendEmptyMessage(TAKE_NORESULT);

                }
            }
        }).start();
    }

    /**
     * Created during activity construction on the main thread, so the no-argument Handler binds to
     * the main looper and handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TAKE_RESULT:
                    VideoIdCardIdentityResult result = (VideoIdCardIdentityResult) msg.obj;
                    System.out.println("result：" + result);
                    dissProgress();
                    // Code 0 alone does not mean success: four specific liveStatus values each get
                    // their own failure toast, and only other liveStatus values are treated as a
                    // passed check.
                    if (result.getCode() == 0) {
                        if (result.getLiveStatus() == -5009) {
                            ToastMsg.showToast(activity, "视频人脸检测失败，没有嘴或者脸");
                        } else if (result.getLiveStatus() == -5013) {
                            ToastMsg.showToast(activity, "视频里的声音太小");
                        } else if (result.getLiveStatus() == -5012) {
                            ToastMsg.showToast(activity, "视频中噪声太大");
                        } else if (result.getLiveStatus() == -5008) {
                            ToastMsg.showToast(activity, "声音识别失败");
                        } else {
                            ToastMsg.showToast(activity, "身份认证成功");
                            // The extra is put into the launching intent, which is returned with
                            // code 101 so the caller can read result = 1.
                            getIntent().putExtra("result", 1);
                            setResult(101, getIntent());
                            finish();
                        }
                    } else if (result.getCode() == -5806) {
                        ToastMsg.showToast(activity, "身份证或姓名错误");
                    } else {
                        ToastMsg.showToast(activity, result.getMessage());
                    }
                    break;
                case TAKE_NORESULT:
                    dissProgress();
                    ToastMsg.showToast(activity, "请重新认证");
                    break;
            }
        }
    };

    /**
     * 视频录制成功返回
     *
     * @param intent
     */
    public void onVideoRecordActivityResult(Intent intent) {
        try {
            //视频地址
            videoUrl = intent.getStringExtra("INTENT_KEY_VIDEO_PATH");
            File file = new File(videoUrl);
            if (file.exists()) {
                // Green-lights the row only when the file exists. A missing file clears
                // videoUrl.
                icv_certification.setValueColor(R.color.black_666);
                icv_certification.setValue("录制成功");
            } else {
                videoUrl = "";
                // With videoUrl now empty, the confirm button asks for a recording again instead
                // of sending a path that does not exist.
                icv_certification.setValue("录制失败，再来一次");
            }
            System.out.println("videoUrl：" + videoUrl);
            String tips = String.format("文件路径 %s", videoUrl);
            System.out.println("videoUrl1:" + tips);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
