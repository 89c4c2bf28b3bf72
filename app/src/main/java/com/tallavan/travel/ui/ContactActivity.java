package com.tallavan.travel.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.FriendMatch;
import com.tallavan.travel.bean.ReadContactEvent;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.contact.ContactInfo;
import com.tallavan.travel.fragment.ContactFragment;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.IHideHeader;
import com.tallavan.travel.interfaces.OnLoadFinishListener;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.util.Utility;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.dialog.CustomerDialog;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactActivity extends TitleActivity implements IHideHeader, View.OnClickListener, OnLoadFinishListener {

    private ContactFragment contactFragment;

    private FragmentManager fragmentManager;
    private MultiStateView multiStateView;
    private View viewSearch;
    private EditText editText;
    private GsonRequest request;
    private Type DEFAULT_TYPE;
    private String userId;
    private Map<String,String> para=new HashMap<>();
    private CustomerDialog customerDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initView();
        initEvent();
        // Needs a logged-in user with etour set before this screen opens.
        userId=AppApplication.getLoginUser().etour.getUserId();
        // Sticky registration delivers a ReadContactEvent posted before this activity existed; it
        // is unregistered in onDestroy.
        EventBusManager.getInstace().getEventBus().registerSticky(this);
        chheckContactPermissions();
    }

    private void initView() {
        setTitle("通讯录");
        setNavigationIcon(0);
        viewSearch = findViewById(R.id.activity_search_layout);
        editText = (EditText) findViewById(R.id.searchEditText);
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        fragmentManager = getSupportFragmentManager();
        contactFragment = new ContactFragment();
        replaceFragment(contactFragment);
    }

    private void initCustomerDialog(String message) {
    }

    private void initEvent() {
        findViewById(R.id.activity_country_backbtn).setOnClickListener(this);
    }

    private void chheckContactPermissions(){
        if (!Utils.selfPermissionGranted(this, Manifest.permission.READ_CONTACTS)) {
            Log.w("mira", "  ContextCompat ");
            // Once the user has declined, the rationale path is taken and no new request is made
            // here.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                initCustomerDialog(getResources().getString(R.string.alert_read_contact));
            } else {
                // 请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 10);
            }
        } else {
            Log.w("mira", "  chheckContactPermissions ");
        }
    }

    private void replaceFragment(Fragment fragment) {
        // Allows the replace even after state was saved, at the cost of the transaction being lost
        // if the activity is restored.
        fragmentManager.beginTransaction().replace(R.id.view_container_contact, fragment).commitAllowingStateLoss();
    }

    private void matchUserByPhone(String phone) {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<FriendMatch>>>() {
        }.getType();
        // para is shared across requests, so it is cleared before each one.
        para.clear();
        para.put("userId", userId);
        para.put("phone",phone);

        requestNetwork("Distributor","matchUserByPhone",para,DEFAULT_TYPE);
    }  private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

                    initCustomerDialog(getResources().getString(R.string.alert_read_contact));

            }
        }
    };



    private void requestNetwork(String action,final String cmd,Map<String, String> para,Type DEFAULT_TYPE){
        requestNetwork(action,cmd, para, DEFAULT_TYPE,false);
    }

    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE, final boolean isShow) {
        if (isShow)
            showProgress();
        // Here success is code "1"; the action and cmd are added to the body by addRequestMap
        // rather than the URL.
        request = new GsonRequest<>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                if (requestResult.code.equals("1")) {
                    if (cmd.equals("matchUserByPhone")) {
                        // This cast relies on the type built in matchUserByPhone.
                        setFriendMatch((List<FriendMatch>) requestResult.data);
                    }
                } else {
                    showToast(requestResult.message);
                }
                if (isShow)
                    dissProgress();
                // The content state is restored on success and on error, so the loading view never
                // stays up.
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                if (isShow)
                    dissProgress();
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    private void setFriendMatch(List<FriendMatch> data) {
        if (data != null && data.size() > 0) {
            contactFragment.addFriends(data);
        }
    }

    @Override
    public void hideOrShowHeader(boolean show, boolean anmation, Runnable callback) {
        viewSearch.setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) {
            viewSearch.setVisibility(View.GONE);
            editText.clearFocus();
            Utility.closeBoard(this, editText);
        } else {
            viewSearch.setVisibility(View.VISIBLE);
            editText.requestFocus();
            Utility.openBoard(this, editText);
        }
    }

    @Override
    public boolean isShow() {
        return viewSearch.getVisibility() == View.VISIBLE;
    }

    public ContactFragment getContactFragment() {
        return contactFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_country_backbtn:
                hideOrShowHeader(true, false, null);
                break;
        }
    }

    @Override
    public void loadFinish(boolean isSuccess) {
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        // Phone numbers are gathered on a worker thread; from there the request is only queued.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initPhoneNunmber();
            }
        }).start();
    }

    private void initPhoneNunmber(){
        Log.w("mira","initPhoneNunmber");
        StringBuilder sb = new StringBuilder();
        AppApplication.getAppContext().getContentResolver();
        for(int i=0;i< contactFragment.mContactInfoList.size();i++) {
            ContactInfo contactInfo = contactFragment.mContactInfoList.get(i);
            String phone = contactInfo.phone;
            if (!TextUtils.isEmpty(phone)) {
                // Dashes and spaces are removed, e.g. "12-34 56" becomes "123456".
                phone = (phone.replace("-", "")).replace(" ", "");
                // Numbers are joined with commas, e.g. "123,456".
                if (sb.length() > 0)
                    sb.append(",");
                sb.append(phone);
            }
        }
        // No request is sent when no contact has a phone number.
        if(!TextUtils.isEmpty("" + sb)){
            Log.w("mira","matchUserByPhone");
            matchUserByPhone("" + sb);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstace().getEventBus().unregister(this);
    }

    /**
     * The sticky event is removed so it is handled once; message 0 then shows the contact
     * rationale dialog from mHandler.
     */
    public void onEventMainThread(ReadContactEvent readContactEvent) {
        if (readContactEvent != null) {
            EventBusManager.getInstace().getEventBus().removeStickyEvent(readContactEvent);
            mHandler.sendEmptyMessage(0);
        }
    }

    // 处理请求权限的响应
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10: {
                // 如果请求被拒绝，那么通常grantResults数组为空
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //申请成功
                    Log.w("mira", "已获取权限");
                } else {
                    //申请失败
                    Log.w("mira", "权限被拒绝");
                }
                return;
            }

        }
    }

}
