/*
 * Shows a place's market categories as scrollable tabs under a header, with one CategoryFragment
 * per category. initView builds a MagicHeaderViewPager whose tab strip is inflated in its
 * initTabsArea override and puts it in the MultiStateView. initData reads the "place" extra, sets
 * the title and sends the category query through the shared RequestNetworkUtil; initEvent then
 * registers this activity as its result listener. onRequestResponse passes data with code "2000"
 * for the matching cmd to setCategories, which builds tab titles, fragments and the adapter, then
 * switches the state view to content.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tallavan.travel.R;
import com.tallavan.travel.adapter.ViewPagerHeaderAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.Place;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.TravelCategory;
import com.tallavan.travel.fragment.CategoryFragment;
import com.tallavan.travel.interfaces.OnClickListener;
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

public class TravelCategoryActivity extends TitleActivity implements OnRequestResultListener{
    private Type DEFAULT_TYPE;
    private Map<String, String> para = new HashMap<>();

    private MagicHeaderViewPager mMagicHeaderViewPager;
    private ViewPagerHeaderAdapter adapter;
    /**
     * Kept in the same order as the tab titles, so tab position i maps to fragment i.
     */
    private List<Fragment> fragments;
    private MultiStateView multiStateView;
    private CategoryHeaderView headerView;
    private TabLayout tabLayout;
    private View viewHeader,view;
    private int headerHeight = 0;
    /**
     * Latest category list from the server, replaced in place on each result.
     */
    private List<TravelCategory> categories;
    private Place place;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_category);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setNavigationIcon(0);
        multiStateView = (MultiStateView)findViewById(R.id.multiStateView);
        headerView = new CategoryHeaderView(this);
        // The anonymous subclass builds the tab strip itself and stores its TabLayout in the
        // activity's field.
        mMagicHeaderViewPager = new MagicHeaderViewPager(this){
            @Override
            protected void initTabsArea(LinearLayout container) {
                ViewGroup tabsArea = (ViewGroup) LayoutInflater.from(TravelCategoryActivity.this).inflate(R.layout.layout_tabs, null);
                // The tab strip height of 40dp is converted to pixels for the current screen
                // density.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MagicHeaderUtils.dp2px(TravelCategoryActivity.this, 40f));
                container.addView(tabsArea, lp);
                TravelCategoryActivity.this.tabLayout = (TabLayout)tabsArea.findViewById(R.id.tabs);
                // Scrollable mode lets many category titles fit without squeezing.
                TravelCategoryActivity.this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                // Both views are handed back to the pager so it can lay out and drive the tabs.
                setTabsArea(tabsArea);
                setTabLayout(TravelCategoryActivity.this.tabLayout);
            }
        };
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mMagicHeaderViewPager.setOnClickListener(new OnClickListener() {
            // The position indexes fragments, so this refreshes that tab's CategoryFragment; the
            // cast holds because setCategories adds only CategoryFragments.
            @Override
            public void onItemClick(int position) {
                ((CategoryFragment)fragments.get(position)).onRefresh();
            }
        });

        mMagicHeaderViewPager.setOnHeaderScrollListener(new MagicHeaderViewPager.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(int headerTransitionY) {
            }
        });
        // Fills the MultiStateView, so content appears once the state switches to CONTENT.
        multiStateView.addView(mMagicHeaderViewPager, lp);
    }

    /**
     * 初始化零时数据
     */
    private void initData() {
        place = getIntent().getParcelableExtra("place");
        if(place!=null){
            // Without a place extra, no title is set and no query is sent, so the screen keeps its
            // initial state.
            setTitle(place.getPlaceName()+"旅游同业集市");
            queryCategory();
        }
    }

    private void initEvent(){
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
    }

    private void queryCategory() {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<TravelCategory>>>() {
        }.getType();
        para.clear();
        // The query is keyed by the place's parent id, while each fragment later gets the place's
        // own id.
        para.put("pMkTypeId", place.getpMkPlaceId());
        RequestNetworkUtil.getIntance().requestNetWork("rest/MkType/get",para,DEFAULT_TYPE);
    }

    @Override
    public void onRequestResponse(RequestResult response) {
        // This endpoint reports success as "2000"; other codes, and other commands that reach this
        // shared listener, are ignored.
        if (response.code.equals("2000")) {
            if(response.cmd.equals("rest/MkType/get")){
                setCategories((List<TravelCategory>) response.data);
            }
        }
    }

    @Override
    public void onRequestErrorListener(String cmd) {

    }

    private void setCategories(List<TravelCategory> data) {
        // A null result leaves tabs, fragments and the view state unchanged.
        if(data!=null){
            if(categories==null){
                categories = new ArrayList<>();
            }
            categories.clear();
            categories.addAll(data);
            List<String> list = new ArrayList<>();
            if(fragments==null){
                fragments = new ArrayList<>();
            }
            // Titles and fragments are added in one pass, so categories A and B give titles [A, B]
            // and two fragments in that order.
            for (TravelCategory category:categories) {
                list.add(category.getTypeName());
                fragments.add(CategoryFragment.newInstance(place.getMkPlaceId(),category.getMkTypeId()));
            }

            // The adapter is created and the header added only the first time a result arrives.
            if (adapter == null && mMagicHeaderViewPager!=null) {
                adapter = new ViewPagerHeaderAdapter(fragments,list,getSupportFragmentManager());
                Log.w("yang","mMagicHeaderViewPager-----> " + (mMagicHeaderViewPager==null));
                mMagicHeaderViewPager.setPagerAdapter(adapter);
                mMagicHeaderViewPager.addHeaderView(headerView);
            }
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }
}
