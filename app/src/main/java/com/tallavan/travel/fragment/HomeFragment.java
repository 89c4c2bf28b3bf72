/*
 * Home tab screen that inflates fragment_home once and reuses that view when the fragment's view
 * is recreated. When the app has a distributor, it fills a MultiStateView with a
 * MagicHeaderViewPager whose header is a HomeHeaderView and whose tab strip holds the collection
 * and open-store buttons. Loading is lazy: lazyLoad builds the page list and adapter only when the
 * view is ready, the fragment is visible and MainActivity's pos equals thisPos. Header scrolling
 * fades in the title bar background, and clicks on the search box and the two tab buttons start
 * the matching activities.
 */
package com.tallavan.travel.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.ViewPagerHeaderAdapter;
import com.tallavan.travel.base.BaseFragment;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.MyCollectActivity;
import com.tallavan.travel.ui.MyShopActivity;
import com.tallavan.travel.ui.NewSearchActivity;
import com.tallavan.travel.view.HomeHeaderView;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.headerviewpager.MagicHeaderUtils;
import com.tallavan.travel.widget.headerviewpager.MagicHeaderViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private GsonRequest request;
    private Type DEFAULT_TYPE;
    private View view;
    private MultiStateView multiStateView;//多试图载体
    private RelativeLayout view_search;//标题栏
    private FrameLayout viewSearch;//标题栏
    private MagicHeaderViewPager mMagicHeaderViewPager;//图片viewpager载体
    private HomeHeaderView headerView;//图片视图
    private List<Fragment> fragments;//fragment集合
    private ViewPagerHeaderAdapter adapter;//fragment适配器

    private boolean isPrepared;//准备就绪标记
    private boolean mHasLoadedOnce;//是否已进行第一次数据加载
    private MainActivity activity;
    private String report;
    /**
     * Largest header height the pager has reported, excluding tabs; it only grows, and it scales
     * the title bar fade.
     */
    private int headerHeight = 0;
    private View viewHeader;
    private Map<String, String> para = new HashMap<>();
    private boolean isSetReport = false;
    /**
     * Tab index of this fragment in MainActivity; lazyLoad compares it with activity.pos.
     */
    private int thisPos = 0;


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MainActivity; lazyLoad reads its pos field and initView
        // calls its showToast.
        activity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept in a field, so a recreated view returns the same tree after
        // detaching it from its old parent; adding a view that still has a parent makes the
        // container's addView throw.
        if (multiStateView == null || view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
            initView(view);
            initEvent();
            // isPrepared must be set before lazyLoad, which returns early without it.
            isPrepared = true;
            lazyLoad();
        } else {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
        return view;
    }

    private void initView(View view) {
        multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        view_search = (RelativeLayout) view.findViewById(R.id.view_search);
        view_search.setOnClickListener(this);
        viewHeader = view.findViewById(R.id.view_header_home);

        // Without a distributor, neither the pager nor the header is built, so setAdapter does
        // nothing later and a toast is shown instead.
        if (AppApplication.getDistributor() != null) {
            // The title bar starts fully transparent and fades in as the header scrolls.
            viewHeader.getBackground().setAlpha(0);
            mMagicHeaderViewPager = new MagicHeaderViewPager(getActivity()) {
                @Override
                protected void initTabsArea(LinearLayout container) {
                    // The tab strip gets a fixed 50dp height, and its two buttons route to this
                    // fragment's onClick.
                    ViewGroup tabsArea = (ViewGroup) LayoutInflater.from(HomeFragment.this.getActivity())
                            .inflate(R.layout.layout_home_tabs, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            MagicHeaderUtils.dp2px(HomeFragment.this.activity, 50));
                    tabsArea.findViewById(R.id.tv_collection).setOnClickListener(HomeFragment.this);
                    tabsArea.findViewById(R.id.tv_open_store).setOnClickListener(HomeFragment.this);
                    container.addView(tabsArea, lp);
                    setTabsArea(tabsArea);
                }
            };
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mMagicHeaderViewPager.setOnHeaderScrollListener(new MagicHeaderViewPager.OnHeaderScrollListener() {
                @Override
                public void onHeaderScroll(int headerTransitionY) {
                    // The pager's header height can change after layout, so the largest value seen
                    // is kept.
                    if (headerHeight < mMagicHeaderViewPager.getmHeaderHeightExcludeTabs()) {
                        headerHeight = mMagicHeaderViewPager.getmHeaderHeightExcludeTabs();
                    }
                    if (headerTransitionY <= headerHeight) {
                        // Alpha grows linearly with scroll and reaches 255 when the offset equals
                        // headerHeight minus 160 px, and Math.max keeps the divisor at least 1.
                        // Example: headerHeight 560 and offset 200 give 200 / 400 * 255 = 127.
                        int alpha = (int) ((new Float(headerTransitionY) / new Float(Math.max(1, headerHeight - 160)) * 255));
                        Log.w("yang", headerHeight + "   ....>+  " + headerTransitionY);
                        Drawable background = viewHeader.getBackground();
                        background.setAlpha(alpha > 255 ? 255 : alpha);
                        view_search.setBackgroundResource(R.drawable.shape_white);
                    }
                    // At offset 0 the branch above has already set the white shape, so this resets
                    // the search box to its transparent shape.
                    if (headerTransitionY == 0) {
                        view_search.setBackgroundResource(R.drawable.shape_transparency_11);
                    }
                }
            });
            multiStateView.addView(mMagicHeaderViewPager, lp);
            headerView = new HomeHeaderView(activity);
        } else {
            activity.showToast("未找到分销商信息.");
        }
        view.findViewById(R.id.view_search).setOnClickListener(this);
    }

    private void initEvent() {
        // Tapping the error view only switches to the loading state; this listener starts no
        // reload.
        multiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
            }
        });
    }

    private void setData() {
        if (AppApplication.getDistributor() != null) {

            if (fragments == null) {
                fragments = new ArrayList<>();
            }
            // The list is cleared before adding, so repeated loads keep a single PlaceFragment.
            fragments.clear();
            fragments.add(PlaceFragment.newInstance());
            setAdapter();
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    private void setAdapter() {
        // The adapter is created on the first call only, so the header view is added to the pager
        // once; later calls leave the pager as it is.
        if (adapter == null && mMagicHeaderViewPager != null) {
            adapter = new ViewPagerHeaderAdapter(fragments, Arrays.asList(Config.INDEX_TITLES), getChildFragmentManager());
            Log.w("yang", "mMagicHeaderViewPager-----> " + (mMagicHeaderViewPager == null));
            mMagicHeaderViewPager.setPagerAdapter(adapter);
            mMagicHeaderViewPager.addHeaderView(headerView);
        }
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the view exists, the inherited isVisible flag is set and MainActivity is
        // on this fragment's tab.
        if (!isPrepared || !isVisible || activity.pos != thisPos) {
            return;
        }
        setData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_search://标题搜索框
                Intent intent = new Intent(getActivity(), NewSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_open_store://我要开店
                startActivity(new Intent(getActivity(), MyShopActivity.class));
                break;
            case R.id.tv_collection://我的收藏
                startActivity(new Intent(getActivity(), MyCollectActivity.class));
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
