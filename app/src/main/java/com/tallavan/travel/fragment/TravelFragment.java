/*
 * Builds the travel screen: a header view above a two-page pager of line lists, with a title bar
 * that fades in as the header scrolls, built only when the application holds distributor data.
 * onCreateView inflates the layout once and returns the cached view on later calls. The first
 * creation runs initView, then initEvent, then lazyLoad, which calls setData to create the two
 * LineFragment pages and install the adapter and header. A report string can arrive through
 * setReport before or after the header exists. setAdapter applies the stored value if setReport
 * had not yet reached a header.
 */
package com.tallavan.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.ViewPagerHeaderAdapter;
import com.tallavan.travel.base.BaseFragment;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.ui.SearchActivity;
import com.tallavan.travel.ui.TraveActivity;
import com.tallavan.travel.view.TravelHeaderView;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.headerviewpager.MagicHeaderUtils;
import com.tallavan.travel.widget.headerviewpager.MagicHeaderViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TravelFragment extends BaseFragment implements View.OnClickListener {

    private String json = "testJSon";
    private FrameLayout viewSearch;
    private List<Fragment> fragments;
    private GsonRequest request;
    private int headerHeight = 0;
    private Map<String, String> para = new HashMap<>();

    private MagicHeaderViewPager mMagicHeaderViewPager;
    private TravelHeaderView headerView;
    private View view;
    private View viewHeader;
    private MultiStateView multiStateView;
    private TabLayout tabLayout;
    private Type DEFAULT_TYPE;
    private TraveActivity activity;
    private ViewPagerHeaderAdapter adapter;
    //是否已向头部设置过 report
    private boolean isSetReport = false;
    private String report;

    private int thisPos = 0;

    private boolean mHasLoadedOnce;
    /**
     * 标志位，标志已经初始化完成。
     */
    private boolean isPrepared;


    public static TravelFragment newInstance() {
        TravelFragment fragment = new TravelFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a TraveActivity or this cast throws ClassCastException; the reference
        // is used later for showToast and to build the header view.
        activity = (TraveActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A non-null multiStateView means initView already ran, so the cached view is reused. It
        // is first detached from its old parent, because a view with a parent cannot be added to a
        // new container.
        if (multiStateView != null && view != null) {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_travel, container, false);
            initView(view);
            initEvent();
            // isPrepared is set before lazyLoad runs, though the lazyLoad override shown here
            // calls setData without checking it.
            isPrepared = true;
            lazyLoad();
        }

        return view;
    }

    private void initView(View view) {

        viewHeader = view.findViewById(R.id.view_header);

        multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);

        // Without distributor data no pager or header view is created and only a toast is shown.
        // setData and setAdapter then do nothing, so the multi-state view keeps its initial state.
        if (AppApplication.getDistributor() != null) {
            // The title bar background starts fully transparent; the scroll listener below raises
            // its alpha.
            viewHeader.getBackground().setAlpha(0);
            // The subclass supplies the tab strip: layout_tabs is inflated into the tabs area at
            // full width and 40dp high, set to fixed tab mode, and handed back to the pager.
            mMagicHeaderViewPager = new MagicHeaderViewPager(getActivity()) {
                @Override
                protected void initTabsArea(LinearLayout mTabsArea) {
                    ViewGroup tabsView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.layout_tabs, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            MagicHeaderUtils.dp2px(getActivity(), 40));
                    mTabsArea.addView(tabsView, lp);
                    tabLayout = (TabLayout) tabsView.findViewById(R.id.tabs);

                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    setTabsArea(tabsView);
                    setTabLayout(tabLayout);
                }
            };
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // The position is used as an index into fragments and cast to LineFragment, so it must
            // fall within the two pages that setData built.
            mMagicHeaderViewPager.setOnClickListener(new com.tallavan.travel.interfaces.OnClickListener() {
                @Override
                public void onItemClick(int postion) {
                    ((LineFragment) fragments.get(postion)).onRefresh();
                }
            });

            mMagicHeaderViewPager.setOnHeaderScrollListener(new MagicHeaderViewPager.OnHeaderScrollListener() {
                @Override
                public void onHeaderScroll(int currentY) {
                    // headerHeight only grows, keeping the largest header height, without tabs,
                    // seen so far.
                    if (headerHeight < mMagicHeaderViewPager.getmHeaderHeightExcludeTabs()) {
                        headerHeight = mMagicHeaderViewPager.getmHeaderHeightExcludeTabs();
                    }
                    if (currentY <= headerHeight) {
                        // Alpha is currentY / (headerHeight - 96) scaled to 255 and capped. For
                        // example, headerHeight 400 and currentY 152 give 152/304*255 = 127. Any
                        // currentY from 304 up to 400 gives 255. Math.max(1, ...) keeps the
                        // divisor positive when the header is 97 or shorter. Scroll positions past
                        // headerHeight leave the alpha unchanged.
                        int alpha = Math.min(255, (int) ((new Float(currentY) / new Float(Math.max(1, headerHeight - 96))) * 255));
                        viewHeader.getBackground().setAlpha(alpha);
                    }
                }
            });
            multiStateView.addView(mMagicHeaderViewPager, lp);
            // The header view is only created here; setAdapter adds it to the pager.
            headerView = new TravelHeaderView(activity, AppApplication.getDistributor());
        } else activity.showToast("未找到分销商信息.");
        // The search entry gets its listener whether or not distributor data exists.
        view.findViewById(R.id.view_search).setOnClickListener(this);
    }

    private void setData() {
        if (AppApplication.getDistributor() != null) {
            // Each call empties the list and refills it with exactly two pages, in the order the
            // adapter shows them.
            if (fragments == null) fragments = new ArrayList<>();
            fragments.clear();
            fragments.add(LineFragment.newInstance("findRecomLinePage"));
            fragments.add(LineFragment.newInstance("findRecomLineByDistrId"));
            setAdapter();
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    private void setAdapter() {
        // The adapter is built only once, and only when the pager exists, so the header view is
        // added to the pager only once.
        if (adapter == null && mMagicHeaderViewPager != null) {
            adapter = new ViewPagerHeaderAdapter(fragments, Arrays.asList(Config.INDEX_TITLES), getChildFragmentManager());
            Log.w("yang", "mMagicHeaderViewPager-----> " + (mMagicHeaderViewPager == null));
            mMagicHeaderViewPager.setPagerAdapter(adapter);
            mMagicHeaderViewPager.addHeaderView(headerView);
            // If setReport has already delivered to the header this is skipped. Otherwise the
            // stored report is pushed, which is null if setReport was never called.
            if (!isSetReport) {
                headerView.setReport(report);
            }
        }
    }

    private void initEvent() {
        // Tapping the error view only switches the state to LOADING; no reload is started here.
        multiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        setData();
    }

    @Override
    public void onClick(View v) {
        // Only the search view is handled; a tap opens SearchActivity.
        switch (v.getId()) {
            case R.id.view_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The report is always stored, but it is forwarded only when the header exists. An earlier
     * call is therefore applied later by setAdapter.
     */
    public void setReport(String report) {
        this.report = report;
        if (headerView != null) {
            isSetReport = true;
            headerView.setReport(report);
        }
    }

    public void refreshDistributor() {
        // Does nothing until initView has built the header view.
        if (headerView != null) headerView.setDistributor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
