/*
 * Shows the places that sit under a parent place id passed in by intent, and saves the one the
 * user taps for the current distributor. The list is fetched through the shared RequestNetworkUtil
 * singleton and shown in a vertical list via TradeAdapter. A tap sends an update request through a
 * private RequestNetworkUtil instance. Both request objects call back into onRequestResponse,
 * which dispatches on response.cmd. When the update answer arrives, the screen opens the next
 * activity and finishes.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.TradeAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.Place;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.util.RequestNetworkUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市
 */
public class SelectCityActvity extends TitleActivity implements
        OnRequestResultListener, TradeAdapter.OnItemClickLinstence {

    /**
     * Reassigned before each request so RequestNetworkUtil knows which generic shape to parse the
     * response body into.
     */
    private Type DEFAULT_TYPE;
    private RequestNetworkUtil util;
    /**
     * Shared by both requests and cleared at the start of each, so longitude and latitude from the
     * list query do not leak into the update request.
     */
    private Map<String, String> para = new HashMap<>();
    private RecyclerView rv_trade;
    private TradeAdapter adapter;
    private String pMkPlaceId = "";
    /**
     * Last list delivered by the server; updateTrade indexes it by the clicked adapter position,
     * so its order must match what the adapter shows.
     */
    private List<Place> places = null;
    private boolean gotoActivity = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecttrade);
        // Order matters: initView creates util and the adapter, initEvent registers on util, and
        // only then does initData fire the request whose result fills the adapter.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause clears this listener, so it is set again each time the screen returns to the
        // foreground.
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
    }

    @Override
    protected void onPause() {
        RequestNetworkUtil.getIntance().setOnRequestResultListener(null);
        super.onPause();
    }

    private void initEvent() {
        // util sends the update in updateTrade while the singleton sends the list query in
        // initData, so this activity listens on both.
        util.setOnRequestResultListener(this);
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // Null when the caller omitted the extra; the null is then put into para as is.
        pMkPlaceId = intent.getStringExtra("pMkPlaceId");
        gotoActivity = intent.getBooleanExtra("gotoActivity", false);

        DEFAULT_TYPE = new TypeToken<RequestResult<List<Place>>>() {
        }.getType();
        para.clear();
        // Location is optional; without it the list query carries only pMkPlaceId.
        if (AppApplication.myLocation != null) {
            para.put("longitude", AppApplication.myLocation.getLongitude()
                    + "");
            para.put("latitude", AppApplication.myLocation.getLatitude() + "");
        }
        para.put("pMkPlaceId", pMkPlaceId);
        RequestNetworkUtil.getIntance().requestNetWork("rest/MkPlace/get/",
                para, DEFAULT_TYPE);
    }

    private void initView() {
        setTitle("选择城市");
        setNavigationIcon(0);
        rv_trade = (RecyclerView) findViewById(R.id.rv_trade);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        util = new RequestNetworkUtil();
        rv_trade.setLayoutManager(layoutManager);
        adapter = new TradeAdapter(this);
        adapter.setLinstence(this);
        rv_trade.setAdapter(adapter);
    }

    @Override
    public void onRequestResponse(RequestResult response) {
        // Responses with any other code are ignored, as are error callbacks, leaving the list and
        // the screen unchanged.
        if ("2000".equals(response.code)) {
            switch (response.cmd) {
                case "rest/MkPlace/get/":
                    // Unchecked cast that relies on DEFAULT_TYPE having been
                    // RequestResult<List<Place>> when this cmd was requested.
                    places = (List<Place>) response.data;
                    setPlaces(places);
                    break;
                case "rest/MkPlace/DistributorMKPlace/update/":
                    // The gotoActivity extra picks the destination: true opens UploadInfoActivity,
                    // false opens MyShopActivity.
                    if (gotoActivity) {
                        startActivity(new Intent(SelectCityActvity.this, UploadInfoActivity.class));
                    } else {
                        startActivity(new Intent(SelectCityActvity.this, MyShopActivity.class));
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void setPlaces(List<Place> places) {
        adapter.setPlaces(places);
    }

    @Override
    public void onRequestErrorListener(String cmd) {

    }

    @Override
    public void onItemClick(View v, int position) {
        updateTrade(position);
    }

    private void updateTrade(final int position) {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<Place>>>() {
        }.getType();
        para.clear();
        if (AppApplication.getDistributor() != null) {
            para.put("distributorId", AppApplication.getDistributor().getDistributorId());
        }
        // With no list loaded only distributorId is sent. Otherwise, tapping row 2 sends
        // places.get(2)'s pMkPlaceId and mkPlaceId.
        if (places != null && places.size() > 0) {
            para.put("pMkPlaceId", places.get(position).getpMkPlaceId());
            para.put("mkPlaceId", places.get(position).getMkPlaceId());
        }
        util.requestNetWork("rest/MkPlace/DistributorMKPlace/update/", para, DEFAULT_TYPE);
    }
}
