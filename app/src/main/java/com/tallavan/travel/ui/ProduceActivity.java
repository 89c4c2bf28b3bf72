/*
 * Shows the sub-destinations of one place as tabs, each backed by a ProductFragment. initData
 * reads placeId and mkTypeId from the intent. When placeId is present, it asks the shared
 * RequestNetworkUtil for the children of that place. The reply arrives in onRequestResponse, and
 * on code "2000" for "rest/MkPlace/get", setPlaces builds one tab title and one fragment per
 * place. These are installed in the header view pager inside multiStateView.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tallavan.travel.R;
import com.tallavan.travel.adapter.ViewPagerHeaderAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.Place;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.fragment.ProductFragment;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.util.RequestNetworkUtil;
import com.tallavan.travel.view.CategoryHeaderView;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.headerviewpager.MagicHeaderUtils;
import com.tallavan.travel.widget.headerviewpager.MagicHeaderViewPager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 目的地的部分活动
 * 需传入 mkTypeId 和 placeId
 */
public class ProduceActivity extends TitleActivity implements OnRequestResultListener {
    private CategoryHeaderView headerView;//头部view
    private MagicHeaderViewPager mMagicHeaderViewPager;//viewpage
    private ViewPagerHeaderAdapter adapter;//viewpage的适配器
    private List<Fragment> fragments;//fragment集合
    private MultiStateView multiStateView;
    private TabLayout tabLayout;
    private List<Place> places;//目的地集合数据
    private Map<String, String> para = new HashMap<>();
    private Type DEFAULT_TYPE;
    private Place place;
    private String placeId;//目的地id【标识】
    private String mkTypeId;//获得子类fragment的mkTypeId

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        headerView = new CategoryHeaderView(this);
        // The pager subclass supplies its own tab strip: a scrollable TabLayout 40dp high,
        // registered with the pager through setTabsArea and setTabLayout.
        mMagicHeaderViewPager = new MagicHeaderViewPager(this) {

            @Override
            protected void initTabsArea(LinearLayout container) {
                ViewGroup tabsArea = (ViewGroup) LayoutInflater.from(ProduceActivity.this).inflate(R.layout.layout_tabs, null);
                container.addView(tabsArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        MagicHeaderUtils.dp2px(ProduceActivity.this, 40)));
                tabLayout = (TabLayout) tabsArea.findViewById(R.id.tabs);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                //如果要修改tablayout样式，请在此处修改即可
                setTabsArea(tabsArea);
                setTabLayout(tabLayout);
            }
        };
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The listener body is empty, so item clicks reported by the pager have no effect here.
        mMagicHeaderViewPager.setOnClickListener(new com.tallavan.travel.interfaces.OnClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        multiStateView.addView(mMagicHeaderViewPager, params);
    }

    private void initEvent() {
        // Replies to requests made through the RequestNetworkUtil singleton come back to
        // onRequestResponse below.
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
    }

    private void initData() {
        placeId = getIntent().getStringExtra("placeId");
        mkTypeId = getIntent().getStringExtra("mkTypeId");
        // Without a placeId no request is made, so no tabs or fragments are built.
        if (!TextUtils.isEmpty(placeId))
            queryPlace();
    }

    /**
     * 查询当前目的地下的子目的地
     */
    private void queryPlace() {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<Place>>>() {
        }.getType();
        para.clear();
        para.put("pMkPlaceId", placeId);
        RequestNetworkUtil.getIntance().requestNetWork("rest/MkPlace/get", para, DEFAULT_TYPE);
    }

    @Override
    public void onRequestResponse(RequestResult response) {
        // The unchecked cast relies on queryPlace having set DEFAULT_TYPE to
        // RequestResult<List<Place>> for this command.
        if (response.code.equals("2000") && response.cmd.equals("rest/MkPlace/get")) {
            setPlaces((List<Place>) response.data);
        }
    }

    @Override
    public void onRequestErrorListener(String cmd) {

    }

    /**
     * 创建fragment 摸板
     */
    private void setPlaces(List<Place> data) {
        if (data != null) {
            if (places == null) {
                places = new ArrayList<>();
            }
            // places keeps the entries of every earlier call, and fragments is rebuilt from the
            // whole accumulated list, so there is one fragment and one title per accumulated
            // place.
            places.addAll(data);
            List<String> title = new ArrayList<>();
            if (fragments == null) {
                fragments = new ArrayList<>();
            }
            fragments.clear();
            for (Place p : places) {
                title.add(p.getPlaceName());
                // Each fragment gets the place's own id, its parent id and the activity's
                // mkTypeId.
                fragments.add(ProductFragment.newInstance(p.getMkPlaceId(), p.getpMkPlaceId(),mkTypeId));
            }
            // The adapter is built only once. On a later call, the fragment list passed to it is
            // refilled in place, but the new titles list is not given to the existing adapter.
            if (adapter == null&&mMagicHeaderViewPager!=null) {
                adapter = new ViewPagerHeaderAdapter(fragments, title, getSupportFragmentManager());
                Log.w("yang","mMagicHeaderViewPager-----> "+(mMagicHeaderViewPager==null));
                mMagicHeaderViewPager.setPagerAdapter(adapter);
                mMagicHeaderViewPager.addHeaderView(headerView);
            }
            // The content state is shown only for non-null data; a null list leaves the view state
            // unchanged.
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }
}
