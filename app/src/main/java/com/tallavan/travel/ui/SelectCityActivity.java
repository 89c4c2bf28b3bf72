/*
 * Lets the user choose a province, and a city where the province has cities, then returns the
 * choice to the caller through setResult. Provinces load on create with "AreaInfo"/"query" and
 * areaLevel 1. Tapping a province either returns it directly, when isDirect is "1", or requests
 * its children by areaParent and shows them in a CityView popup. queryProvince and queryCities set
 * isProvince before each request, so the shared response handler knows whether data fills the list
 * or the popup. The province field keeps the tapped province so the result text can include its
 * name.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.ProvinceAdapter;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.Province;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnItemObjClickListener;
import com.tallavan.travel.view.CityView;
import com.tallavan.travel.widget.MultiStateView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择省份
 */

public class SelectCityActivity extends TitleActivity implements OnItemObjClickListener<Province> {

    public static final int REQUEST_CODE = 1;
    private MultiStateView multiStateView;
    private RecyclerView recyclerView;

    private List<Province> provinces;
    private ProvinceAdapter provinceAdapter;

    private CityView cityView;

    private Map<String, String> para = new HashMap<>();
    private GsonRequest request;
    private Type DEFAULT_TYPE;

    /**
     * Last tapped province; setResult reads its name even when a city was chosen.
     */
    private Province province;//省
    /**
     * isDict marks a province with no cities, so the result text omits a city name.
     */
    private boolean isProvince = true, isShow = false,isDict = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        initView();

        queryProvince();
    }

    private void initView() {

        setTitle("选择省份");
        setNavigationIcon(0);
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        recyclerView = (RecyclerView) findViewById(R.id.rv_state);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Popup for the city list; this activity receives its taps through onItemClick.
        cityView = new CityView(this);
        cityView.setOnItemObjClickListener(this);
    }

    /**
     * 查询省份
     */
    private void queryProvince() {
        isProvince = true;
        // The province load shows no progress dialog and relies on MultiStateView; city loads use
        // the dialog.
        isShow = false;
        DEFAULT_TYPE = new TypeToken<RequestResult<List<Province>>>() {
        }.getType();
        para.clear();
        // Level 1 asks the server for top-level areas, which are provinces.
        para.put("areaLevel", "1");
        requestNetwork("AreaInfo", "query", para, DEFAULT_TYPE);
    }

    /**
     * 查询城市
     *
     * @param proviceId 省份ID
     */
    private void queryCities(String proviceId) {
        isProvince = false;
        isShow = true;
        // City entries use the same Province shape, so the same type token is used.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<Province>>>() {
        }.getType();
        para.clear();
        para.put("areaParent", proviceId);
        requestNetwork("AreaInfo", "query", para, DEFAULT_TYPE);
    }

    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        if (isShow) {
            showProgress();
        }
        request = new GsonRequest<>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                if (requestResult.code.equals("1")) {
                    if (cmd.equals("query")) {
                        setProvinces((List<Province>) requestResult.data);
                    }
                } else {
                    showToast(requestResult.message);
                    // Only a failed province load shows the error view; a failed city load keeps
                    // the list visible and only shows a toast.
                    if(isProvince){
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                }
                if (isShow) {
                    dissProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                if(isProvince){
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
                if (isShow) {
                    dissProgress();
                }
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    private void setProvinces(List<Province> data) {
        if (isProvince) {
            if (provinces == null) {
                provinces = new ArrayList<>();
            }
            // Refills the same list instance so the adapter, which holds it, sees the new rows.
            provinces.clear();
            provinces.addAll(data);
            setProvinceAdapter();

            multiStateView.setViewState(provinces.size() > 0 ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY);
        } else {
            cityView.setCities(data);
            // Shows the cities as a popup over rootView instead of replacing the province list.
            cityView.showPop(rootView);
        }
    }

    /**
     * 省份列表适配器
     */
    private void setProvinceAdapter() {
        if (provinceAdapter == null) {
            provinceAdapter = new ProvinceAdapter(this, provinces);
            provinceAdapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    province = provinces.get(position);
                    String isDirect = province.getIsDirect();
                    // Reset on every tap so a previous direct province does not affect this
                    // result.
                    isDict = false;
                    // "1" marks a province without cities, so it is returned at once.
                    if(!TextUtils.isEmpty(isDirect) && isDirect.equals("1")){//没有城市
                        isDict = true;
                        setResult(province);
                    }else{
                        queryCities(province.getAreaId());
                    }
                }
            });
            recyclerView.setAdapter(provinceAdapter);
        }
        provinceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position, Province data) {
        // Closes the popup before the activity finishes with the chosen city.
        cityView.dissMiss();
        setResult(data);
    }

    private void setResult(Province data) {
        Intent intent = new Intent();
        intent.putExtra("areaId", data.getAreaId());
        // Province "P" with city "C" gives "P C"; a direct province gives "P" alone.
        String txt = province.getAreaName();
        if(!isDict){
            txt += " " + data.getAreaName();
        }
        intent.putExtra("txt",txt);
        // Returns RESULT_OK with "areaId" and "txt" to the activity that started this one.
        setResult(RESULT_OK, intent);
        finish();
    }
}
