/*
 * Reads a QR code from the live camera view or from a photo picked in AlbumActivity, and uses it
 * to register this device with a distributor. The decoded text must be a URI whose "user" query
 * parameter holds a Base64 distributor id. That id is sent as a "User"/"registerUser" request. A
 * matching distributor is stored in AppApplication and as JSON, and MainActivity opens. On any
 * failure scanFinish posts a delayed message, and mHandler uses it to restart camera decoding. The
 * isScan flag is shared between the decode listener, onActivityResult and mHandler, so only camera
 * results restart the preview.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.base.BaseActivity;
import com.tallavan.travel.bean.DeviceInfo;
import com.tallavan.travel.bean.Distributor;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.choosephoto.ui.AlbumActivity;
import com.tallavan.travel.choosephoto.util.ImageItem;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.util.Base64;
import com.tallavan.travel.util.CustomToast;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.zxing.HandleDecodeListener;
import com.tallavan.travel.widget.zxing.ZXingView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫码界面
 */

public class ScanActivity extends BaseActivity {

    public static final String TAG = ScanActivity.class.getName();

    /**
     * Shared parameter map, cleared and refilled before each request.
     */
    private Map<String, String> para = new HashMap<>();
    private GsonRequest request;
    private Type DEFAULT_TYPE;

    private ZXingView zxingView;
    private Gson mGson;

    /**
     * True when the last result came from the camera, false after an album image; mHandler
     * restarts the preview only while this is true.
     */
    private boolean isScan = true;
    private String distributorId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        initView();

        findViewById(R.id.ib_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentAlumbActivity();
            }
        });

        mGson = new Gson();
    }

    private void initView() {
        zxingView = (ZXingView) findViewById(R.id.view_zxing);
        zxingView.setHandleDecodeListener(new HandleDecodeListener() {

            @Override
            public void result(Result obj) {
                // Marks a camera result so that a failure in doResult later restarts live
                // decoding.
                isScan = true;
                doResult(obj);
            }
        });
    }

    private void doResult(Result obj) {
        if (obj != null && !TextUtils.isEmpty(obj.getText())) {
            Log.w("devtag", obj.getText() + "    result");
            Uri uri = Uri.parse(obj.getText());
            String user = uri.isHierarchical() ? uri.getQueryParameter("user") : null;
            if (user == null) {
                showToast("图片格式错误.");
                scanFinish();
                return;
            }
            // The "user" value is Base64 text; its decoded bytes become the distributor id through
            // the default charset.
            distributorId = new String(Base64.decode(user));
            Log.w("devtag", distributorId + "   distributorId...");
            queryDistributor(distributorId);
        } else {
            showToast("图片格式错误.");
        }
    }

    /**
     * 根据ID查询分销商
     *
     * @param distributorId
     */
    private void queryDistributor(String distributorId) {
        // Makes GsonRequest deserialize data as a Distributor, which lets onResponse cast
        // requestResult.data.
        DEFAULT_TYPE = new TypeToken<RequestResult<Distributor>>() {
        }.getType();
        para.clear();
        para.put("phoneModel", DeviceInfo.getPhoneModel());
        para.put("devId", DeviceInfo.getIMEI());
        para.put("distrId", distributorId);
        requestNetwork("User", "registerUser", para, DEFAULT_TYPE);
    }

    /**
     * Shows progress, builds a GsonRequest to Config.BASE_URL carrying action, cmd and para, and
     * queues it through AppApplication tagged with this activity. Code "1" means success; any
     * other code shows the server message and schedules a scanner restart.
     */
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        showProgress();
        request = new GsonRequest<>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(final RequestResult requestResult) {
                dissProgress();
                if (requestResult.code.equals("1")) {
                    if (cmd.equals("registerUser")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread because setDistributor shows toasts and
                                // starts an activity.
                                setDistributor((Distributor) requestResult.data);
                            }
                        });
                    }
                } else {
                    CustomToast.showToast(ScanActivity.this, requestResult.message, Toast.LENGTH_SHORT);
                    scanFinish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                showToast("请求失败,请稍后再试。");
                scanFinish();
                dissProgress();
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    /**
     * 分销商赋值
     *
     * @param distributor
     */
    private void setDistributor(Distributor distributor) {
        // The restart is scheduled first, so a response with no distributor id still resumes
        // scanning after the toast.
        scanFinish();
        if (distributor != null && !TextUtils.isEmpty(distributor.getDistributorId())) {
            AppApplication.getInstance().setDistributor(distributor);
            // Persists the distributor under the key "DistributorJSON", alongside the in-memory
            // copy in AppApplication.
            Utils.saveJson(this, mGson.toJson(distributor), "DistributorJSON");
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            showToast("未匹配到分销商。");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one passed in intentAlumbActivity.
        if (requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                ImageItem imageItem = (ImageItem) bundle.getParcelable("image");
                if (imageItem != null) {
                    // Clears isScan so a failed image decode does not restart the camera preview
                    // through mHandler.
                    isScan = false;
                    // Decodes the picked file by path; a null or empty result is handled by
                    // doResult's else branch.
                    Result result = zxingView.scanningImage(imageItem.getImagePath());
                    doResult(result);
                }
            }
        }
    }

    /**
     * 延时2s后重新开始二维码识别
     */
    private void scanFinish() {
        // Message what 0 with a 2000 ms delay; handleMessage ignores what and only checks isScan
        // and the scanner state.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Created during activity construction on the main thread, so messages are handled on the main
     * looper. It is null-guarded because the view or its decode handler may not be ready.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isScan && zxingView != null && zxingView.handler != null) {
                zxingView.handler.restartPreviewAndDecode();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the scanner's bitmap and camera when the activity goes away.
        zxingView.clearBitmap();
        zxingView.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-initialises the scanner on every resume, including the return from the album screen.
        zxingView.initView();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 进入相册界面
     */
    private void intentAlumbActivity() {
        Intent intent = new Intent(this, AlbumActivity.class);
        // Passes this class name as "tag" so AlbumActivity can tell which screen opened it.
        intent.putExtra("tag", TAG);
        startActivityForResult(intent, 1);
    }
}
