/*
 * Shows a horizontal strip of top-level travel categories and, below it, the subcategories of the
 * selected one for the place passed in the intent. onCreate calls initView, initEvent and initData
 * in that order. Top-level categories come from a cache in AppApplication or from a request with
 * parent 0 on the shared request instance. Subcategory requests go through util. Both replies
 * arrive in onRequestResponse under the same command and are told apart by whether typeId is still
 * empty. Tapping a subcategory opens ProduceActivity1 with that category and the place.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.TypeAdapter;
import com.tallavan.travel.adapter.UploadInfoAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.Place;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.TravelCategory;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.util.RequestNetworkUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类别
 */
public class TravelCategoryActivity1 extends TitleActivity implements OnRequestResultListener, UploadInfoAdapter.ItemClickListener, TypeAdapter.OnItemTypeClickLinstence, View.OnClickListener {
    private RecyclerView typename_view, rv_typelist;
    private Type DEFAULT_TYPE;
    private Map<String, String> para = new HashMap<String, String>();
    private UploadInfoAdapter mUploadInfoAdapter;
    /**
     * list backs the horizontal strip and list1 the subcategory list; click positions index into
     * these lists.
     */
    private List<TravelCategory> list, list1;
    private LinearLayout view_search, ll_isShow;
    /**
     * Stays empty until travelCategorydata picks the first top-level category, and its emptiness
     * is what routes a reply to the top-level branch.
     */
    private String typeId = "";
    private TypeAdapter typeAdapter;
    private RequestNetworkUtil util;
    private Place place = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initEvent registers listeners on the adapter and util that initView creates, and
        // initData sends the first request, so this order must hold.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_category1);
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        place = (Place) getIntent().getParcelableExtra("place");
        if (place != null) setTitle(place.getPlaceName());
        queryCategory();
    }

    private void initEvent() {
        mUploadInfoAdapter.setListener(this);
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
        util.setOnRequestResultListener(this);
    }

    private void initView() {
        setNavigationIcon(0);
        typename_view = (RecyclerView) findViewById(R.id.typename_view);
        rv_typelist = (RecyclerView) findViewById(R.id.rv_typelist);
        view_search = (LinearLayout) findViewById(R.id.view_search);
        ll_isShow = (LinearLayout) findViewById(R.id.ll_isShow);
        view_search.setOnClickListener(this);
        util = new RequestNetworkUtil();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //设置为横向显示
        typename_view.setLayoutManager(layoutManager);
        mUploadInfoAdapter = new UploadInfoAdapter(this);
        typename_view.setAdapter(mUploadInfoAdapter);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL); //设置为纵向显示
        rv_typelist.setLayoutManager(layoutManager1);
        typeAdapter = new TypeAdapter(this, true);
        typeAdapter.setLinstence(this);
        rv_typelist.setAdapter(typeAdapter);
    }

    private void queryCategory() {
        // A cached list skips the network; if the cached list is empty, nothing further is
        // requested.
        if (AppApplication.mTravelCategory != null) {
            list = AppApplication.mTravelCategory;
            if (list != null & list.size() > 0)
                travelCategorydata(list);
        } else {
            showProgress();
            DEFAULT_TYPE = new TypeToken<RequestResult<List<TravelCategory>>>() {
            }.getType();
            para.clear();
            // Parent id 0 asks for the top-level categories.
            para.put("pMkTypeId", "0");
            RequestNetworkUtil.getIntance().requestNetWork("rest/MkType/get", para, DEFAULT_TYPE);
        }
    }

    private void queryCategory(String typeId) {
        // The progress shown here is dismissed in the subcategory branch of onRequestResponse,
        // or when the request fails.
        showProgress();
        DEFAULT_TYPE = new TypeToken<RequestResult<List<TravelCategory>>>() {
        }.getType();
        para.clear();
        para.put("pMkTypeId", typeId);
        // The place extra must be present, because its id is read without a check.
        para.put("mkPlaceId", place.getMkPlaceId());
        para.put("isProductCount", "1");
        para.put("typeLevel", "2");
        util.requestNetWork("rest/MkType/get", para, DEFAULT_TYPE);
    }

    @Override
    public void onRequestResponse(RequestResult response) {
        if ("2000".equals(response.code)) {
            switch (response.cmd) {
                case "rest/MkType/get":
                    // Example: for top-level categories [A with id 5, B with id 7], the first
                    // reply arrives while typeId is "" and lands here, and travelCategorydata then
                    // sets typeId to 5, so the subcategory reply takes the else branch.
                    if (TextUtils.isEmpty(typeId)) {
                        //第一次加载类别数据
                        list = (List<TravelCategory>) response.data;
                        AppApplication.mTravelCategory = list;
                        // An empty top-level reply leaves typeId empty and only dismisses the
                        // progress.
                        if (list != null && list.size() > 0)
                            travelCategorydata(list);
                        else
                            dissProgress();
                    } else {
                        list1 = (List<TravelCategory>) response.data;
                        if (list1 != null && list1.size() > 0) {
                            isShowList(true);
                            typeAdapter.setList(list1);
                        } else {
                            isShowList(false);
                        }
                        dissProgress();
                    }
                    break;
            }
        }
    }

    private void travelCategorydata(List<TravelCategory> list) {
        mUploadInfoAdapter.setList(list);
        // Defaulting to the first category both fills the lower list immediately and switches
        // later replies to the subcategory branch.
        typeId = list.get(0).getMkTypeId();
        queryCategory(typeId);
    }

    @Override
    public void onRequestErrorListener(String cmd) {
        dissProgress();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Re-queries subcategories for the tapped strip item; the position indexes the top-level
        // list.
        typeId = list.get(position).getMkTypeId();
        mUploadInfoAdapter.setCheckPosition(position);
        queryCategory(typeId);
    }

    @Override
    public void itemTypeClick(View v, int position) {
        Intent intent = new Intent(this, ProduceActivity1.class);
        // Place extras are added only when a place was passed, while mkTypeId always comes from
        // the tapped subcategory.
        if (place != null) {
            intent.putExtra("placeId", place.getMkPlaceId());
            intent.putExtra("placeName", place.getPlaceName());
        }
        intent.putExtra("mkTypeId", list1.get(position).getMkTypeId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_search:
                startActivity(new Intent(this, NewSearchActivity.class));
                break;
        }
    }

    /**
     * 是否显示列表
     *
     * @param isShow
     */
    private void isShowList(boolean isShow) {
        // Exactly one of the two views is visible: the list when subcategories exist, ll_isShow
        // otherwise.
        if (isShow) {
            ll_isShow.setVisibility(View.GONE);
            rv_typelist.setVisibility(View.VISIBLE);
        } else {
            ll_isShow.setVisibility(View.VISIBLE);
            rv_typelist.setVisibility(View.GONE);
        }
    }
}
