/*
 * Shows the place returned for the current distributor's id, and opens SelectTradeActvity when the
 * row is tapped. The activity registers on the shared RequestNetworkUtil instance once in
 * onCreate, but the place is fetched in every onResume. The text is therefore requested again each
 * time the screen returns to the foreground, for example after SelectTradeActvity closes. Request
 * errors are ignored and the previous text stays.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.CollectEntity;
import com.tallavan.travel.bean.Distributor;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.util.RequestNetworkUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改位置
 */
public class ChangePositionActivity extends TitleActivity implements OnRequestResultListener, View.OnClickListener {

    private RelativeLayout rl_click;
    private Type DEFAULT_TYPE;
    private TextView tv_position;
    private Map<String, String> para = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_changeposition);
        initView();
        initEvent();
    }

    private void initEvent() {
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setDistributorMKPlace();
    }

    /**
     * 获取分销商活动对应的区域
     */
    private void setDistributorMKPlace() {
        DEFAULT_TYPE = new TypeToken<RequestResult<CollectEntity.PlaceInfo>>() {
        }.getType();
        para.clear();
        Distributor dis = AppApplication.getDistributor();
        // The distributorId of AppApplication.getDistributor() is the only parameter. para is
        // cleared first because the map is reused on every resume.
        para.put("distributorId", dis.getDistributorId());
        RequestNetworkUtil.getIntance().requestNetWork("rest/MkPlace/DistributorMKPlace/get/", para, DEFAULT_TYPE);
    }

    private void initView() {
        setTitle("修改位置");
        setNavigationIcon(0);
        tv_position = (TextView) findViewById(R.id.tv_position);
        rl_click = (RelativeLayout) findViewById(R.id.rl_click);
        rl_click.setOnClickListener(this);
    }

    @Override
    public void onRequestResponse(RequestResult response) {
        // Only code "2000" replies are read, and only the cmd matching the fetch path, including
        // its trailing slash, is handled.
        if ("2000".equals(response.code)) {
            switch (response.cmd) {
                case "rest/MkPlace/DistributorMKPlace/get/":
                    CollectEntity.PlaceInfo placeInfo = (CollectEntity.PlaceInfo) response.data;
                    String str1 = "";
                    String str2 = "";
                    // Both the entity and the extra place must be present. If either is null the
                    // view shows a single space; otherwise it shows the two names joined by one
                    // space.
                    if (placeInfo.getEntity() != null&&placeInfo.getExtra()!=null) {
                        str1 = placeInfo.getEntity().getPlaceName();
                        str2 = placeInfo.getExtra().getPlaceName();
                    }
                    tv_position.setText(str1 + " " + str2);
                    break;
            }
        }
    }

    @Override
    public void onRequestErrorListener(String cmd) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_click:
                startActivity(new Intent(this, SelectTradeActvity.class));
                break;
        }
    }
}
