/*
 * Lists the subcategories of the parent category given as pMkTypeId and passes the tapped one back
 * to the upload form. initEvent points the shared request instance at this activity before
 * initData sends the query, and the reply fills a vertical TypeAdapter list. A tap writes the
 * item's name and id into UploadInfoActivity's static typeName and Id fields and finishes, and the
 * upload form shows the name in its onResume.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tallavan.travel.R;
import com.tallavan.travel.adapter.TypeAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.TravelCategory;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.util.RequestNetworkUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeActivity extends TitleActivity implements OnRequestResultListener, TypeAdapter.OnItemTypeClickLinstence {
    private RecyclerView rv_type;
    private Map<String, String> para = new HashMap<>();
    private Type DEFAULT_TYPE;
    private TypeAdapter typeAdapter;
    /**
     * Holds the subcategories from the last successful reply; tap positions index into it.
     */
    private List<TravelCategory> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type);
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        // Registered before initData sends the request so that the reply reaches this activity.
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
    }

    private void initData() {
        String pMkTypeId = getIntent().getStringExtra("pMkTypeId");
        DEFAULT_TYPE = new TypeToken<RequestResult<List<TravelCategory>>>() {
        }.getType();
        para.clear();
        para.put("pMkTypeId", pMkTypeId);
        RequestNetworkUtil.getIntance().requestNetWork("rest/MkType/get", para, DEFAULT_TYPE);
    }

    private void initView() {
        setTitle("类别");
        setNavigationIcon(0);
        rv_type = (RecyclerView) findViewById(R.id.rv_type);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL); //设置为纵向显示
        rv_type.setLayoutManager(layoutManager);
        typeAdapter = new TypeAdapter(this, false);
        typeAdapter.setLinstence(this);
        rv_type.setAdapter(typeAdapter);
    }

    @Override
    public void onRequestResponse(RequestResult response) {
        if ("2000".equals(response.code)) {
            switch (response.cmd) {
                case "rest/MkType/get":
                    list = (List<TravelCategory>) response.data;
                    // An empty or missing list leaves the adapter unchanged.
                    if (list != null && list.size() > 0)
                        travelCategorydata(list);
                    break;
            }
        }
    }

    private void travelCategorydata(List<TravelCategory> list) {
        typeAdapter.setList(list);
    }

    @Override
    public void onRequestErrorListener(String cmd) {

    }

    @Override
    public void itemTypeClick(View v, int position) {
        // Taps are ignored until a reply has filled the list.
        if (list != null& list.size() > 0) {
            TravelCategory travelCategory = list.get(position);
            // These static fields are the only channel back to the upload form, which checks
            // typeName before saving and sends Id as mkTypeId.
            UploadInfoActivity.typeName = travelCategory.getTypeName();
            UploadInfoActivity.Id = travelCategory.getMkTypeId();
            finish();
        }
    }
}
