/*
 * Lists products for a destination, filtered by a horizontal strip of its sub-places. initData
 * asks the RequestNetworkUtil singleton for the sub-places of placeId, sending the current
 * location when one is known. The reply gets a leading "全部" entry with empty ids and fills the tab
 * strip. queryProduct then loads products through a separate RequestNetworkUtil instance, and both
 * instances report to onRequestResponse, which dispatches on cmd. Picking a tab or a city in the
 * popup grid selects that place and reloads products, and tapping a product opens
 * ProductInfoActivity.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.PopupCityAdapter;
import com.tallavan.travel.adapter.ProduceTitleAdapter;
import com.tallavan.travel.adapter.ProductAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.CollectEntity;
import com.tallavan.travel.bean.Place;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.util.RequestNetworkUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 目的地产品列表
 */
public class ProduceActivity1 extends TitleActivity implements OnRequestResultListener, ProduceTitleAdapter.OnTitleItemClickLinstence, ProductAdapter.OnProductClickListence,View.OnClickListener,PopupCityAdapter.OnCityClickLinstence {
    private Map<String, String> para = new HashMap<>();
    private Type DEFAULT_TYPE;
    private RequestNetworkUtil util;
    private RecyclerView tabs;
    private String placeId = "";
    private String mkTypeId;
    private RecyclerView rv_refresh;
    private ProduceTitleAdapter produceTitleAdapter;
    private ProductAdapter productAdapter;
    private List<Place> places;
    private int page = 1;
    private int pageSize = 10;
    /**
     * Holds the latest product reply; setProductClick indexes into it with adapter positions.
     */
    private List<CollectEntity> collectEntities = new ArrayList<>();
    private TextView tv_move;
    private LinearLayout view_search;
    private LinearLayout ll_isShow;
    private PopupWindow mPopupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_typelist);
        // initView must run before initEvent, because initEvent uses produceTitleAdapter and util,
        // which are created there.
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        produceTitleAdapter.setLinstence(this);
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
        // Both the singleton and the local instance deliver to this activity, so onRequestResponse
        // tells the replies apart by cmd.
        util.setOnRequestResultListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        placeId = intent.getStringExtra("placeId");
        mkTypeId = intent.getStringExtra("mkTypeId");
        String placeName = intent.getStringExtra("placeName");
        setTitle(placeName);
        // This progress indicator stays up through the place request and the first product query.
        // It is dismissed once products arrive, the place list is null, a request fails or the
        // code is not "2000".
        showProgress();
        DEFAULT_TYPE = new TypeToken<RequestResult<List<Place>>>() {
        }.getType();
        para.clear();
        para.put("pMkPlaceId", placeId);
        if(AppApplication.myLocation!=null){
            para.put("latitude",AppApplication.myLocation.getLatitude()+"");
            para.put("longitude",AppApplication.myLocation.getLongitude()+"");
        }
        RequestNetworkUtil.getIntance().requestNetWork("rest/MkPlace/get", para, DEFAULT_TYPE);
    }

    private void initView() {
        setNavigationIcon(0);
        tabs = (RecyclerView) findViewById(R.id.tabs);
        tv_move = (TextView) findViewById(R.id.tv_move);
        rv_refresh = (RecyclerView) findViewById(R.id.rv_refresh);
        view_search = (LinearLayout) findViewById(R.id.view_search);
        ll_isShow = (LinearLayout) findViewById(R.id.ll_isShow);
        view_search.setOnClickListener(this);
        tv_move.setOnClickListener(this);
        util = new RequestNetworkUtil();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabs.setLayoutManager(layoutManager);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        rv_refresh.setLayoutManager(layoutManager1);
        produceTitleAdapter = new ProduceTitleAdapter(this);
        tabs.setAdapter(produceTitleAdapter);
        // Tab 0 is selected up front, matching the "全部" entry that onRequestResponse inserts at
        // index 0.
        produceTitleAdapter.setSelectPosition(0);
        productAdapter = new ProductAdapter(AppApplication.mContext);
        productAdapter.setListence(this);
        rv_refresh.setAdapter(productAdapter);
    }

    /**
     * 查询列表数据
     */
    private void queryProduct(String mkPlaceId,String pMkPlaceId) {
        showProgress();
        DEFAULT_TYPE = new TypeToken<RequestResult<List<CollectEntity>>>() {
        }.getType();
        para.clear();
        // pMkPlaceId is always the activity's placeId. page and pageSize stay at 1 and 10 in this
        // class, so each query asks for the first page of ten.
        para.put("mkTypeId", mkTypeId);
        para.put("mkPlaceId", mkPlaceId);
        para.put("pMkPlaceId", placeId);
        para.put("pageNo", page + "");
        para.put("pageSize", pageSize + "");
        para.put("distributorId", AppApplication.getDistributor().getDistributorId());
        util.requestNetWork("rest/MkProduct/get", para, DEFAULT_TYPE);
    }

    @Override
    public void onRequestResponse(RequestResult response) {
        if (response.code.equals("2000")) {
            // The "全部" place at index 0 has empty ids, so selecting it queries with an empty
            // mkPlaceId. Inserting it into places keeps the tab, popup and places indices the
            // same.
            if (response.cmd.equals("rest/MkPlace/get")) {
                Place place =new Place();
                place.setPlaceName("全部");
                place.setMkPlaceId("");
                place.setpMkPlaceId("");
                places = (List<Place>) response.data;
                if (places != null) {
                    places.add(0,place);
                    setPlaces(places);
                } else {
                    // A null place list ends the load without querying for products.
                    dissProgress();
                }
            }else if (response.cmd.equals("rest/MkProduct/get")) {
                // The reply replaces collectEntities. An empty or null list switches to the
                // empty-state layout and leaves the adapter's previous list in place.
                collectEntities = (List<CollectEntity>) response.data;
                if (collectEntities != null && collectEntities.size() > 0) {
                    isShowList(true);
                    productAdapter.setList(collectEntities);
                }else{
                    isShowList(false);
                }
                dissProgress();
            }
        } else {
            dissProgress();
        }
    }

    /**
     * 设置目的地信息
     */
    private void setPlaces(List<Place> data) {
        produceTitleAdapter.setList(data);
        // The first product query uses empty ids, the same as selecting "全部".
        queryProduct("","");
    }

    @Override
    public void onRequestErrorListener(String cmd) {
        dissProgress();
    }

    @Override
    public void OnItemClick(View view, int postion) {
        produceTitleAdapter.setSelectPosition(postion);
        // postion is the tab index, which lines up with places because the same list was handed to
        // the title adapter.
        Place place= places.get(postion);
        queryProduct(place.getMkPlaceId(),place.getpMkPlaceId());
    }

    @Override
    public void setProductClick(View v, int position) {
        CollectEntity collectEntity = collectEntities.get(position);
        Intent intent = new Intent(this, ProductInfoActivity.class);
        intent.putExtra("mkProductId", collectEntity.getMkProductId());
        intent.putExtra("distributorId", collectEntity.getDistributorId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.view_search:
                startActivity(new Intent(this,NewSearchActivity.class));
                break;
            case R.id.tv_move:
                showPopupWindow();
                break;
            default:
                break;
        }
    }

    private void showPopupWindow() {
        // A new view, popup and adapter are built on each open, and places are passed to the
        // adapter only when the list is non-empty.
        View view = View.inflate(this, R.layout.popup_city, null);
        GridView gridView= (GridView) view.findViewById(R.id.gridView);
        PopupCityAdapter adapter=new PopupCityAdapter(this);
        if(places!=null&& places.size()!=0){
            adapter.setPlaces(places);
        }
        adapter.setmOnCityClickLinstence(this);
        gridView.setAdapter(adapter);
        // The popup is focusable and closes on an outside touch. The second setBackgroundDrawable
        // call replaces the first, so the background is the divider color, and the popup drops
        // down under tv_move.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.divider));
        mPopupWindow.showAsDropDown(tv_move);

    }

    @Override
    public void setCityClick(View v, int postion) {
        // Dismisses the popup first, then keeps the tab strip in step by selecting and scrolling
        // to the same index before reloading products.
        mPopupWindow.dismiss();
        produceTitleAdapter.setSelectPosition(postion);
        tabs.smoothScrollToPosition(postion);
        Place place= places.get(postion);
        queryProduct(place.getMkPlaceId(),place.getpMkPlaceId());

    }

    /**
     * 设置控件是否显示
     */
    private void isShowList(boolean flag) {
        // true shows the product list and hides ll_isShow; false does the reverse.
        if(flag){
            ll_isShow.setVisibility(View.GONE);
            rv_refresh.setVisibility(View.VISIBLE);
        }else{
            ll_isShow.setVisibility(View.VISIBLE);
            rv_refresh.setVisibility(View.GONE);
        }

    }
}
