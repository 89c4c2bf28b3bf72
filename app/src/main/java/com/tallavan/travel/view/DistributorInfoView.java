/*
 * Shows a distributor's name, company, phone and address with a head image, and handles taps on
 * its parts. setDistributor fills the text views, loads the image from a URL built from the
 * distributor id, and starts a background thread that probes that URL. The probe's result goes
 * through mHandler back to the thread that built the view, which stores either the URL or an empty
 * string in AppApplication.headerPath. Taps open the photo screen, dial the shown number, hide the
 * business banner or show the open-business dialog. A fast burst of taps on the head image opens
 * the environment switch screen.
 */
package com.tallavan.travel.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.Distributor;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.ui.EnvironmentSwitchActivity;
import com.tallavan.travel.ui.PhotoActivity;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.dialog.OpenBusinessDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DistributorInfoView extends LinearLayout  implements View.OnClickListener{

    private Context context;

    private Distributor distributor;
    private TextView tvDistributorName;
    private TextView tvLinkName;
    private TextView tvTel;
    private TextView tvAddress;

    private ImageView imageView;
    private View viewBusiness;
    private ImageView ivIsV;

    /**
     * Image URL from the latest setDistributor call; until then it stays empty and the probe
     * thread does nothing.
     */
    private String path="";
    private Thread downLoadThread;
    /**
     * mPreClickTime and mCount track a burst of taps on the head image.
     */
    private long mPreClickTime;
    private long now;
    //    计数器
    private int mCount;
    private OpenBusinessDialog openBusinessDialog;

    /**
     * Body of downLoadThread; path is copied once so a later setDistributor cannot change the URL
     * in the middle of a request. A status of 400 or more is an error, and exactly 200 with a
     * content length over 10 is a success. Any other status, such as a 3xx, sends no message, so
     * headerPath keeps its earlier value. A length of -1, reported when the size is unknown, also
     * counts as an error.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            final String checkPath = path;
            if (!TextUtils.isEmpty(checkPath)) {
                URL url;
                HttpURLConnection conn = null;
                try {
                    url = new URL(checkPath);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    int res=conn.getResponseCode();
                    if (res>=400){
                        mHandler.sendEmptyMessage(DOWN_ERROR);
                    }else if (res==200){
                        if (conn.getContentLength()>10){
                            // The URL travels as msg.obj, so the handler stores the URL that was
                            // checked even if path has changed since.
                            mHandler.obtainMessage(DOWN_SUCCESS, checkPath).sendToTarget();
                        }else {
                            mHandler.sendEmptyMessage(DOWN_ERROR);
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(DOWN_ERROR);
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(DOWN_ERROR);
                } finally {
                    mHandler.removeCallbacks(downLoadThread);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }
    };
    private static final int DOWN_SUCCESS = 1;
    private static final int DOWN_ERROR = 2;
    /**
     * A Handler built with no looper argument binds to the looper of the thread that creates this
     * view, so headerPath is only written on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_SUCCESS:
                    AppApplication.headerPath=(String) msg.obj;
                    break;
                case DOWN_ERROR:
                    AppApplication.headerPath="";
                    break;
            }
        };
    };

    public DistributorInfoView(Context context) {
        this(context,null);
    }

    public DistributorInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context){
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.view_distributor_info,this);
        initView();
        initEvent();
    }
    private void initView(){
        tvDistributorName=(TextView) findViewById(R.id.tv_distributor_name);
        tvLinkName=(TextView) findViewById(R.id.tv_distributor_link);
        tvTel=(TextView) findViewById(R.id.tv_distributor_tel);
        tvAddress=(TextView) findViewById(R.id.tv_distributor_address);
        imageView=(ImageView) findViewById(R.id.iv_head);
        ivIsV=(ImageView) findViewById(R.id.iv_isv);
        viewBusiness=findViewById(R.id.view_business);
    }

    private void initData(){
        if (distributor==null)
            return;
        // For example, distributor id 42 gives Config.HEAD_URL followed by "42/1.jpg".
        path = Config.HEAD_URL + distributor.getDistributorId() + "/1.jpg";
        tvDistributorName.setText(distributor.getDistributorName());
        tvLinkName.setText(distributor.getBelongCompany());
        tvTel.setText(distributor.getTelePhone());
        tvAddress.setText(distributor.getCompanyAddr());
        Utils.setImageNoImageCachePath(context, path, imageView);
        // Each call starts a new probe thread.
        downloadData();
    }

    /**
     * Passing null stores null and returns early from initData, leaving the views as they were.
     */
    public void setDistributor(Distributor distributor){
        this.distributor=distributor;
        initData();
    }

    private void initEvent(){
        findViewById(R.id.view_container).setOnClickListener(this);
        tvTel.setOnClickListener(this);
        imageView.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_open_business).setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
    }


    /**
     * Walks down the ContextWrapper chain until it reaches an Activity, and returns null if there
     * is none.
     */
    private Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity)cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper)cont).getBaseContext());
        return null;
    }
    private static final int SWITCH_VERSION_CLK_NUM = 3;
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId())
        {
            case R.id.view_container:
            case R.id.iv_right:
                intent = new Intent(context, PhotoActivity.class);
                context.startActivity(intent);
                break;
            case R.id.iv_head:
                now = System.currentTimeMillis();
                // Each tap within 300 ms of the previous one adds to the count, and a slower tap
                // restarts it at 1. Taps at 0, 200 and 400 ms give counts 1, 2 and 3, which opens
                // the switch screen. A next tap at 700 ms is exactly 300 ms later, so the count
                // restarts at 1.
                if (now - mPreClickTime < 300)
                {
                    mCount++;
                }else
                {
                    mCount = 1;
                }
                mPreClickTime = now;
                // The time is read again just after mPreClickTime was set, so the 500 ms test
                // compares two nearly equal times.
                now = System.currentTimeMillis();
                if (mCount >= SWITCH_VERSION_CLK_NUM && now - mPreClickTime < 500)
                {
                    Intent intent1 = new Intent(context, EnvironmentSwitchActivity.class);
                    context.startActivity(intent1);
                }
                break;
            case R.id.iv_close:
                viewBusiness.setVisibility(View.GONE);
                break;
            case R.id.tv_distributor_tel:
                // Appending "" turns the CharSequence from getText into a String before trimming.
                String phone = (tvTel.getText() + "").trim();
                Utils.callPhone(context, phone);
                break;
            case R.id.tv_open_business:
                showDialog();
                break;

        }

    }

    /**
     * 下载
     */
    private void downloadData() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * The dialog is created once and reused. The context is cast to Activity to reach its fragment
     * manager.
     */
    private void showDialog(){
        if (openBusinessDialog==null)
            openBusinessDialog= OpenBusinessDialog.newInstance();
        openBusinessDialog.show(((Activity)context).getFragmentManager(), OpenBusinessDialog.TAG);
    }
}
