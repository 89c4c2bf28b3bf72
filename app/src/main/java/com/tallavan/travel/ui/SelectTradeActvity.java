/*
 * Shows the top-level places from "rest/MkPlace/get/" and, when one is tapped, opens
 * SelectCityActvity with that place's mkPlaceId as its pMkPlaceId extra. The gotoActivity flag is
 * forwarded unchanged. Requests go through the shared RequestNetworkUtil singleton. Unlike
 * SelectCityActvity, this screen sends no parent id and saves nothing itself.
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
 * 选择同业杂志的主要类目
 */
public class SelectTradeActvity extends TitleActivity implements
        OnRequestResultListener, TradeAdapter.OnItemClickLinstence {

    private Type DEFAULT_TYPE;
    private Map<String, String> para = new HashMap<>();
    private RecyclerView rv_trade;
    private TradeAdapter adapter;
    private List<Place> places;
    private boolean gotoActivity = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecttrade);
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        // Registers on the same singleton that initData uses, before that request is sent.
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
    }

    private void initData() {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<Place>>>() {
        }.getType();
        para.clear();
        // Location is optional; without it the query goes out with an empty parameter map.
        if (AppApplication.myLocation != null) {
            para.put("longitude", AppApplication.myLocation.getLongitude()
                    + "");
            para.put("latitude", AppApplication.myLocation.getLatitude() + "");
        }
        RequestNetworkUtil.getIntance().requestNetWork("rest/MkPlace/get/",
                para, DEFAULT_TYPE);
        // Read after the request is sent; it is only needed once a row is clicked.
        gotoActivity = getIntent().getBooleanExtra("gotoActivity", false);
    }

    private void initView() {
        setTitle("选择同业杂志");
        setNavigationIcon(0);
        rv_trade = (RecyclerView) findViewById(R.id.rv_trade);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_trade.setLayoutManager(layoutManager);
        adapter = new TradeAdapter(this);
        adapter.setLinstence(this);
        rv_trade.setAdapter(adapter);
    }

    @Override
    public void onRequestResponse(RequestResult response) {
        if ("2000".equals(response.code)) {
            switch (response.cmd) {
                case "rest/MkPlace/get/":
                    places = (List<Place>) response.data;
                    // A response without data leaves the adapter as it was.
                    if (places != null) {
                        setPlaces(places);
                    }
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
        Intent intent = new Intent(SelectTradeActvity.this, SelectCityActvity.class);
        // Before the list arrives, places is null, the extra is omitted, and SelectCityActvity
        // reads a null pMkPlaceId.
        if (places != null) {
            // The tapped place becomes the parent for the next screen's query; tapping row 0
            // passes places.get(0).getMkPlaceId().
            intent.putExtra("pMkPlaceId", places.get(position).getMkPlaceId());
        }
        intent.putExtra("gotoActivity", gotoActivity);
        startActivity(intent);
    }
}
