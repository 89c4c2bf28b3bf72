/*
 * Runs a video lip-reading identity check and then records the verified identity with the app
 * server. onCreate fetches a digit sequence on a worker thread and stores it in code and the hint
 * view. The button records a four-second video. 800 ms after recording stops, the video is
 * uploaded with name, ID number and code for checking. A passing result shows a dialog whose click
 * posts the user's ID data to the server; a positive server reply sets ID_SUCESS and finishes the
 * activity.
 */
package com.tallavan.travel.idcertification;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnClickListener;
import com.tallavan.travel.util.ToastMsg;
import com.tallavan.travel.view.LyricTextView;
import com.tallavan.travel.widget.dialog.ShowDialog;
import com.google.gson.reflect.TypeToken;
import com.tencent.faceid.FaceIdClient;
import com.tencent.faceid.auth.CredentialProvider;
import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.model.GetLipLanguageRequest;
import com.tencent.faceid.model.GetLipLanguageResult;
import com.tencent.faceid.model.VideoIdCardIdentityRequest;
import com.tencent.faceid.model.VideoIdCardIdentityResult;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class IdentificationActivity extends AppCompatActivity {

    private CameraSurfaceView cameraSurfaceView;
    private AutoScannerView2 autoScannerView;
    private Button button1;
    /**
     * Set on the UI thread when the digit request returns. It stays null if that request fails or
     * has not finished before upload.
     */
    public String code;
    private LoadingDialogFragment dialogFragment;
    private LinearLayout mLayer;
    private LyricTextView hint;
    private int mCurrentRequestId;
    private ShowDialog dialog;
    private int currentRequestId;
    private TextView tip;
    private FaceIdClient mFaceIdClient;
    private String icv_name;
    private String icv_idCard;
    /**
     * Same value IDPromptActivity checks for in onActivityResult.
     */
    public static final int ID_SUCESS = 0x001;
    private GsonRequest request;
    private Type DEFAULT_TYPE;
    /**
     * Reused for each save; idCertification clears it first.
     */
    private Map<String,String> para = new HashMap<>();
    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer countDownTimer;
    /**
     * Created on the main thread, so the delayed upload step runs there and can be removed in
     * onDestroy.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_camera);

        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_FULLSCREEN);
        CheckPermissionsUtil checkPermissionsUtil = new CheckPermissionsUtil(this);
        checkPermissionsUtil.requestAllPermission(this);
        icv_name = getIntent().getStringExtra("icv_name");
        icv_idCard = getIntent().getStringExtra("icv_idCard");
        System.out.println("+++++++++++++++++++++++++++++++++++++icv_name and icv_idCard received");
        //首先获取界面
        cameraSurfaceView = (CameraSurfaceView) findViewById(R.id.cameraSurfaceView);//相机预览视图
        autoScannerView = (AutoScannerView2) findViewById(R.id.autoscanner_view);//线条按钮视图
        button1 = (Button) findViewById(R.id.button1);//开始按钮
        hint = (LyricTextView) findViewById(R.id.hint);//提示读出的数字
        tip = (TextView) findViewById(R.id.tip);//提示初始语句
        mLayer = (LinearLayout) findViewById(R.id.mLayer);//灰色背景
        autoScannerView.initView(this, cameraSurfaceView);//初始化AutoScannerView2(methods)
        //实例化界面对象
        dialogFragment = new LoadingDialogFragment();//loading图片
        dialog = ShowDialog.newInstance();//认证进度提示框(此页面)
        //初始化UserInfo
        initUserInfo();
        //初始化FacedIDClient客户端
        mFaceIdClient = new FaceIdClient(getApplicationContext(), UserInfo.APP_ID);
        //网络请求生成signature
        CredentialProvider mCredentialProvider = new CredentialProvider(UserInfo.APP_ID, UserInfo.SECRET_ID, UserInfo.SECRET_KEY);
        // Must follow initUserInfo, which fills the static UserInfo fields read here. The
        // signature lifetime is EFFECTIVE_DURATION, 1800.
        String sign = mCredentialProvider.getMultipleSign(UserInfo.BUCKET_NAME, UserInfo.EFFECTIVE_DURATION);
        //发送唇语数字获取请求
        sendRequest(UserInfo.BUCKET_NAME, sign, "1234");
        //启动相机服务
        cameraSurfaceView.setDefaultCamera(false);//setDefaultCamera(true)前置,false后置
        // button点击事件,
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tip.setText("用普通话大声读出数字");
                mLayer.setBackgroundColor(Color.parseColor("#40000000"));
                cameraSurfaceView.startRecord();//开始录像
                hint.setVisibility(View.VISIBLE);
                button1.setVisibility(View.GONE);
                // The button stays unclickable during recording and is re-enabled at the end of
                // onFinish.
                button1.setClickable(false);
                // The hint's progress animation runs 0 to 1 over 4000 ms, the same length as the
                // countdown.
                ObjectAnimator animator = ObjectAnimator.ofFloat(hint, "progress", 0f, 1f);
                animator.setDuration(4000);
                animator.start();
                //button点击后开始按钮倒计时
                countDownTimer = new CountDownTimer(4000, 1000) {
                    @Override
                    public void onTick(long l) {
                        // Integer division floors the remaining milliseconds, so 3999 ms shows 3.
                        button1.setText("还剩" + l / 1000 + "秒");
                    }
                    @Override
                    public void onFinish() {
                        button1.setText("开始");
                        cameraSurfaceView.stopRecord();
                        //按钮倒计时结束
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogFragment.show(getFragmentManager(), "loading");
                                dialogFragment.setCancelable(false);
                                // Uploads only when a video path is set and the file exists;
                                // otherwise it drops the loading dialog and shows a toast.
                                if(FileUtil.pathVedio!=null && fileIsExists(FileUtil.pathVedio)){
                                    // Builds a fresh signature for the upload instead of reusing
                                    // the one from onCreate.
                                    CredentialProvider mCredentialProvider = new CredentialProvider(UserInfo.APP_ID, UserInfo.SECRET_ID, UserInfo.SECRET_KEY);
                                    String sign = mCredentialProvider.getMultipleSign(UserInfo.BUCKET_NAME, UserInfo.EFFECTIVE_DURATION);
                                    System.out.println(code + "::" + FileUtil.pathVedio + "::" + 1234 + "::" + UserInfo.BUCKET_NAME);
                                    // Passes the digits from the first request as code and the
                                    // same "1234" sequence used in onCreate.
                                    sendRequest(IdentificationActivity.this.icv_name,IdentificationActivity.this.icv_idCard,code,FileUtil.pathVedio,"1234",UserInfo.BUCKET_NAME,sign);
                                }else{
                                    dialogFragment.dismiss();
                                    IdentificationActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastMsg.showToast(IdentificationActivity.this,"视频上传失败请重新认证");
                                        }
                                    });
                                }
                            }
                        },800);
                        button1.setClickable(true);
                    }
                }.start();
            }
        });


    }

    /**
     * 发送唇语数字获取请求(getLipLanguage)
     * @param bucketName
     * @param sign
     * @param seq
     */
    private void sendRequest(final String bucketName,final String sign,final String seq){
        // The sequence string is sent with the bucket name; the digits to read come back in the
        // result.
        final GetLipLanguageRequest request = new GetLipLanguageRequest(bucketName, seq);
        request.setSign(sign);
        mCurrentRequestId = request.getRequestId();
        // The client call returns its result directly, so it runs on a new thread and posts UI
        // changes back.
        new Thread(){
            @Override
            public void run() {
                try {
                    final GetLipLanguageResult result = mFaceIdClient.getLipLanguage(request);
                    if (result!=null){
                        IdentificationActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hint.setText(result.getValidateData());
                                code = result.getValidateData();
                                System.out.println("1111111111111111111111111111111111111111111111111111111+++"+result.toString());
                            }
                        });
                    }else{
                        System.out.println("1111111111111111111111111111111111111111111111111111111+++result == null");
                    }
                } catch (ClientException e) {
                    e.printStackTrace();
                    showLipLanguageError();
                } catch (ServerException e) {
                    e.printStackTrace();
                    showLipLanguageError();
                }
            }
        }.start();
    }
    /**
     * Overload chosen by its seven parameters; icv_name and icv_idCard here shadow the fields of
     * the same names.
     */
    private void sendRequest(String icv_name,String icv_idCard,String code,String path,String Sequence,String bucket_name,String sign){
        final VideoIdCardIdentityRequest request = new VideoIdCardIdentityRequest(bucket_name, code, path, icv_idCard, icv_name,Sequence);
        request.setSign(sign);
        currentRequestId = request.getRequestId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final VideoIdCardIdentityResult result = mFaceIdClient.videoIdCardIdentity(request);
                    if(result != null){
                        // Called from the worker thread; LoadingDialogFragment.dismiss posts the
                        // actual dismissal to the main looper.
                        dialogFragment.dismiss();
                        IdentificationActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                System.out.println(":::::::::::::::::::::::::::::code ="+result.getCode()+"  similarity = "+result.getSimilarity()+ "LiveStatus="+result.getLiveStatus());
                                // Resets the UI for another attempt on every non-null result
                                // before the outcome dialog is chosen.
                                tip.setText("用普通话大声读出接下来的数字");
                                button1.setVisibility(View.VISIBLE);
                                hint.setVisibility(View.GONE);
                                // getCode 0 defers to getLiveStatus for the message. For example,
                                // code 0 with live status -5013 shows the low-volume message. Only
                                // live status 0 attaches the listener that saves the identity.
                                if (result.getCode() == 0) {
                                    if (result.getLiveStatus() == -5009) {//代表人脸检测失败，没有嘴或者脸
                                        dialog.setMessage("视频人脸检测失败，没有嘴或者脸");
                                        dialog.show(getFragmentManager(), ShowDialog.TAG);
                                    } else if (result.getLiveStatus() == -5013) {//代表声音太小
                                        dialog.setMessage("视频里的声音太小");

                                        dialog.show(getFragmentManager(), ShowDialog.TAG);
                                    } else if (result.getLiveStatus() == -5012) {//代表噪声太大
                                        dialog.setMessage("视频中噪声太大");
                                        dialog.show(getFragmentManager(), ShowDialog.TAG);
                                    } else if (result.getLiveStatus() == -5008) {//代表声音识别失败，数字读错
                                        dialog.setMessage("声音识别失败，数字读错");
                                        dialog.show(getFragmentManager(), ShowDialog.TAG);
                                    } else if (result.getLiveStatus() == -5804) {//代表身份证号码无效
                                        dialog.setMessage("身份证号码无效");
                                        dialog.show(getFragmentManager(), ShowDialog.TAG);
                                    } else if (result.getLiveStatus() == 0) {//代表质量检测通过
                                        dialog.setMessage("身份认证成功");
                                        dialog.show(getFragmentManager(), ShowDialog.TAG);
                                        // The dialog's click starts the server save; the position
                                        // argument is ignored.
                                        dialog.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onItemClick(int position) {
                                                Log.w("Neon", ":::::::::身份认证成功");
                                                idCertification();
                                            }
                                        });
                                    } else {
                                        dialog.setMessage("服务器正忙，请重新认证");
                                        dialog.show(getFragmentManager(), ShowDialog.TAG);
                                    }
                                } else if (result.getCode() == -5806) {
                                    dialog.setMessage("身份证或姓名错误");
                                    dialog.show(getFragmentManager(), ShowDialog.TAG);
                                } else if (result.getCode() == -5803) {
                                    dialog.setMessage("身份证姓名与身份证号码不一致");
                                    dialog.show(getFragmentManager(), ShowDialog.TAG);
                                } else {
                                    dialog.setMessage("未知错误，认证失败请重新尝试");
                                    dialog.show(getFragmentManager(), ShowDialog.TAG);
                                }

                            }
                        });

                    } else {
                        // A null result and both exception types all take the same error path.
                        dialogFragment.dismiss();
                        showIdentityError();
                    }
                } catch (ClientException e) {
                    e.printStackTrace();
                    dialogFragment.dismiss();
                    showIdentityError();
                } catch (ServerException e) {
                    e.printStackTrace();
                    dialogFragment.dismiss();
                    showIdentityError();
                }
            }
        }).start();
    }

    /**
     * 实名认证请求
     */
    private void idCertification(){
        // Tells GsonRequest to parse the response body as RequestResult.
        DEFAULT_TYPE = new TypeToken<RequestResult>() {}.getType();//返回类型
        para.clear();
        // Reads the user id from the logged-in user held by AppApplication.
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        para.put("idCard", icv_idCard);
        para.put("realName", icv_name);
        Log.w("Neon", "userId:" + AppApplication.getLoginUser().etour.getUserId());
        // The action and cmd strings select the server operation; para carries its fields.
        requestNetwork("UserValidate","seveValidInfo",para,DEFAULT_TYPE);
    }

    /**
     * 网络请求
     * @param action
     * @param cmd
     * @param para
     * @param DEFAULT_TYPE
     */
    private void requestNetwork(String action,String cmd,Map<String,String> para,Type DEFAULT_TYPE){
        request = new GsonRequest<RequestResult>(
                Config.BASE_URL,
                new Response.Listener<RequestResult>() {
                    @Override
                    public void onResponse(RequestResult requestResult) {
                        // Only code "1" counts as saved. It returns ID_SUCESS to IDPromptActivity
                        // and closes; any other code is only logged and the screen stays.
                        if (requestResult.code.equals("1")) {
                            System.out.println(":::::::::::::::::::::::::::::::::::::保存用户认证接口:" + requestResult.message);
                            setResult(ID_SUCESS);
                            IdentificationActivity.this.finish();
                        } else {
                            System.out.println(":::::::::::::::::::::::::" + requestResult.message);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or parse failures show a retry toast and leave the activity
                        // open.
                        volleyError.printStackTrace();
                        ToastMsg.showToast(IdentificationActivity.this, "认证信息保存失败，请重试");
                    }
                },
                DEFAULT_TYPE
        );
        request.addRequestMap(action,cmd,para);
        // Volley delivers the listener callbacks after the request is queued.
        AppApplication.addRequest(request,this);//添加到请求队列
    }
    /**
     * Writes the static UserInfo fields that the client, signing and requests read. It returns
     * true unless UserInfo.isEmpty() reports otherwise, and onCreate ignores this value.
     */
    private boolean initUserInfo() {
        UserInfo.APP_ID = "YOUR_APP_ID";//apid
        UserInfo.BUCKET_NAME = "YOUR_BUCKET_NAME";//桶名
        UserInfo.SECRET_ID = "YOUR_SECRET_ID";//密钥id
        UserInfo.SECRET_KEY = "YOUR_SECRET_KEY";//密钥
        UserInfo.EFFECTIVE_DURATION = 30 * 60;//过期时间
        return !UserInfo.isEmpty();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null if recording was never started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Drops a pending 800 ms upload step so it cannot run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        cameraSurfaceView.closeCamera();
    }

    /**
     * Called from the worker thread, so the toast is posted to the UI thread.
     */
    private void showLipLanguageError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastMsg.showToast(IdentificationActivity.this, "获取朗读数字失败，请重新进入认证");
            }
        });
    }

    /**
     * Restores the same retry UI as the result path, then shows a generic failure dialog.
     */
    private void showIdentityError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tip.setText("用普通话大声读出接下来的数字");
                button1.setVisibility(View.VISIBLE);
                hint.setVisibility(View.GONE);
                dialog.setMessage("认证失败请重新认证");
                dialog.show(getFragmentManager(), ShowDialog.TAG);
            }
        });
    }

    //判断路径文件
    public boolean fileIsExists(String strFile)
    {
        try
        {
            File f=new File(strFile);
            if(!f.exists())
            {
                return false;
            }

        }
        catch (Exception e)
        {
            return false;
        }

        return true;
    }
}
