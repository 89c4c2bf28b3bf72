/*
 * Lets the user pick destination countries for a plan and stores the choice as one comma-joined
 * string in shared preferences under "country-" plus insuranceId. The country list comes one of
 * two ways, depending on login. Logged-in users go through RequestNetworkUtil and
 * onRequestResponse. Guests go through a Volley GsonRequest built in requestNetwork. Both paths
 * sort the destinations by initial and hand them to MySortAdapter along with the entity's
 * single-choice flag. Picks build up in arrList, which starts from the purposeCountry extra and is
 * shown in a horizontal strip by SelectCountriesAdapter. The Ok menu item and the back key both
 * save arrList and finish.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.MySortAdapter;
import com.tallavan.travel.adapter.SelectCountriesAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.CountriesEntity;
import com.tallavan.travel.bean.CountriesNotLoginEntity;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.util.RequestNetworkUtil;
import com.tallavan.travel.util.SharedPreferenceUtil;
import com.tallavan.travel.util.ToastMsg;
import com.tallavan.travel.view.SidebarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择目的国家
 */
public class SelectCountriesActivity extends TitleActivity implements OnRequestResultListener,
        MySortAdapter.OnSortClickListener, SelectCountriesAdapter.OnDeleteCountriesListener {
    //购买的计划
    String planId = "";
    //刷新的listView
    private ListView listView_users;
    /**
     * Shared request parameters, cleared before each request is built.
     */
    private Map<String, String> para = new HashMap<>();
    //listView的适配器
    private MySortAdapter mySortAdapter;
    //侧边栏
    private SidebarView sidebarView_main;
    /**
     * Set only once a list response is handled; onSortClick reads its isChooseOne flag.
     */
    private CountriesEntity entity;
    private Type DEFAULT_TYPE;
    //recyclerView 布局组件
    private RecyclerView rv_countries;
    SelectCountriesAdapter selectCountriesAdapter;
    RequestNetworkUtil util;
    String insuranceId = "";
    String cName = "";
    String purposeCountry = "";
    /**
     * Current picks in the order they were chosen. onSortClick keeps duplicates out and caps the
     * list at five; the save paths join it with commas.
     */
    List<String> arrList = new ArrayList<String>();
    private GsonRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_countries);
        //初始化view
        initView();
        //根据登录状态请求目的国家列表
        if (AppApplication.getLoginUser() != null) {
            // The login state picks the endpoint and the response path: onRequestResponse for the
            // logged-in call, the inline Volley listener for the guest call.
            selectCountries();
        } else {
            selectCountriesNotLogin();
        }
    }

    private void initView() {
        setTitle("选择目的国家");
        setNavigationIcon(0);
        // Dismissed in every response and error callback of both request paths.
        showProgress();
        util = new RequestNetworkUtil();
        Intent intent = getIntent();
        // planId is sent as the request parameter, and insuranceId forms the preference key the
        // result is saved under.
        planId = intent.getStringExtra("planId");
        insuranceId = intent.getStringExtra("insuranceId");
        purposeCountry = intent.getStringExtra("purposeCountry");
        rv_countries = (RecyclerView) findViewById(R.id.rv_countries);
        listView_users = (ListView) findViewById(R.id.listView_users);
        sidebarView_main = (SidebarView) findViewById(R.id.sidebarView_main);
        mySortAdapter = new MySortAdapter(this);
        mySortAdapter.setOnSortClickListener(this);
        listView_users.setAdapter(mySortAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_countries.setLayoutManager(layoutManager);
        selectCountriesAdapter = new SelectCountriesAdapter(this);
        rv_countries.setAdapter(selectCountriesAdapter);
        selectCountriesAdapter.setListener(this);
        //添加侧边栏监听
        sidebarView_main.setOnLetterClickedListener(new SidebarView.OnLetterClickedListener() {
            @Override
            public void onLetterClicked(String str) {
                // Only the first character of the clicked letter is used; the list view jumps to
                // the position the adapter maps that character to.
                int position = mySortAdapter.getPositionForSection(str.charAt(0));
                listView_users.setSelection(position);
            }
        });
        //设置确定之后的点击事件
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String name = "";
                // Joins the picks, e.g. ["A","B"] becomes "A,B," and then "A,B" once the trailing
                // comma is cut. An empty list saves "".
                if (arrList.size() > 0) {
                    for (String arr : arrList) {
                        name = name + arr + ",";
                    }
                    name = name.substring(0, name.length() - 1);
                }
                // For example, insuranceId "7" stores the value under "country-7". Any previous
                // value there is overwritten, including with an empty string.
                SharedPreferenceUtil.setRecordString("country-" + insuranceId, name);
                finish();
                return true;
            }
        });
        /**
         * 对目的国家进行处理
         */
        if ("请选择目的地国家".equals(purposeCountry)) {
            // The prompt text counts as no selection, so it is never split into a fake country
            // name.
            purposeCountry = null;
        }
        if (!TextUtils.isEmpty(purposeCountry)) {
            // Reverses the comma join used when saving. Arrays.asList returns a fixed-size list,
            // so its items are copied into arrList, which keeps arrList growable for later picks.
            String arr[] = purposeCountry.split(",");
            List<String> list = Arrays.asList(arr);
            arrList.addAll(list);
            selectCountriesAdapter.setStringList(arrList);
        }
    }

    private void selectCountries() {
        // Registers on the private util created in initView, which is the object that sends this
        // request.
        util.setOnRequestResultListener(this);
        //请求网络
        DEFAULT_TYPE = new TypeToken<RequestResult<CountriesEntity>>() {
        }.getType();
        para.clear();
        para.put("planId", planId);
        util.requestNetWork("rest/IsRecord/Destination/get", para, DEFAULT_TYPE);
    }

    /**
     * 未登录时获取目的国家
     */
    private void selectCountriesNotLogin() {
        //请求网络
        DEFAULT_TYPE = new TypeToken<RequestResult<CountriesNotLoginEntity>>() {
        }.getType();
        para.clear();
        para.put("planId", planId);
        requestNetwork("Destination", "gainListByPland", para, DEFAULT_TYPE);
    }

    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        request = new GsonRequest(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                dissProgress();
                // The guest path accepts only code "1" for this cmd; anything else just dismisses
                // the progress indicator.
                if (requestResult.code.equals("1") && "gainListByPland".equals(cmd)) {
                    // The guest entity is turned into a CountriesEntity by running its toString()
                    // output back through Gson, so both paths end with the same type. This depends
                    // on that string being JSON that matches CountriesEntity.
                    String destinations = ((CountriesNotLoginEntity) requestResult.data).toString();
                    Gson gson = new Gson();
                    Object res = gson.fromJson(destinations, CountriesEntity.class);
                    entity = (CountriesEntity) res;
                    Collections.sort(entity.getDestinations(), new Comparator<CountriesEntity.Destinations>() {
                        @Override
                        public int compare(CountriesEntity.Destinations lhs, CountriesEntity.Destinations rhs) {
                            // Sorting by the initial string keeps destinations that share a letter
                            // next to each other, which the sidebar jump relies on.
                            int num = lhs.getInitial().compareTo(rhs.getInitial());
                            return num;
                        }
                    });
                    mySortAdapter.setList(entity.getDestinations(), entity.isChooseOne());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dissProgress();
                volleyError.printStackTrace();
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    @Override
    public void onRequestResponse(RequestResult response) {
        dissProgress();
        // The logged-in path accepts only code "2000" for this cmd; other responses only dismiss
        // the progress indicator.
        if (response.code.equals("2000") && "rest/IsRecord/Destination/get".equals(response.cmd)) {
            entity = (CountriesEntity) response.data;
            //排序
            Collections.sort(entity.getDestinations(),
                    new Comparator<CountriesEntity.Destinations>() {
                        @Override
                        public int compare(
                                CountriesEntity.Destinations lhs,
                                CountriesEntity.Destinations rhs) {
                            int num = lhs.getInitial().compareTo(
                                    rhs.getInitial());
                            return num;
                        }
                    });
            mySortAdapter.setList(entity.getDestinations(), entity.isChooseOne());
        }
    }

    @Override
    public void onRequestErrorListener(String cmd) {
        dissProgress();
    }

    @Override
    public void onSortClick(String name) {
        // Single-choice mode saves just the tapped name, replacing any earlier list, and closes
        // the screen.
        if (entity.isChooseOne()) {
            SharedPreferenceUtil.setRecordString("country-" + insuranceId, name);
            finish();
        } else {

            // At five picks, further taps only show a toast, even for a name that is already
            // chosen.
            if (arrList.size() >= 5) {
                ToastMsg.showToast(this, "最多只能选5个目的国家");
            } else {
                //选择目的国家之后的回调，被选中之后目的地国家的值在selectcountries上添加已选中的国家名称，并在已选择
                //国家的下脚处添加国家名
                if (!arrList.contains(name)) {
                    arrList.add(name);
                    selectCountriesAdapter.setStringList(arrList);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ok, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same save as the Ok menu item, so leaving with the back key keeps the picks rather
            // than discarding them.
            String name = "";
            if (arrList.size() > 0) {
                for (String arr : arrList) {
                    name = name + arr + ",";
                }
                name = name.substring(0, name.length() - 1);
            }
            SharedPreferenceUtil.setRecordString("country-" + insuranceId, name);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDeleteConuntries(String name) {
        System.out.println();
        // Removes the first entry equal to the name and redraws the strip.
        arrList.remove(name);
        selectCountriesAdapter.setStringList(arrList);
    }
}
