/*
 * Variant home screen that places its content in a scrolling view with a tab strip from the layout
 * rather than a header pager. onCreateView inflates fragment_home1 once, marks the fragment
 * prepared and visible, and calls lazyLoad at once, so setup runs on first creation; the cached
 * view is reused afterwards. setData rebuilds the page list and shows the content state only when
 * a distributor exists. Scrolling moves and shrinks the view_post panel, and the search,
 * open-store and collection clicks open their activities only when MainActivity reports that
 * registration is not needed.
 */
package com.tallavan.travel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.ViewPagerHeaderAdapter;
import com.tallavan.travel.base.BaseFragment;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.MyCollectActivity;
import com.tallavan.travel.ui.MyShopActivity;
import com.tallavan.travel.ui.NewSearchActivity;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.view.HomeHeaderView;
import com.tallavan.travel.widget.ListenceToScollView;
import com.tallavan.travel.widget.MultiStateView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment1 extends BaseFragment implements View.OnClickListener, ListenceToScollView.OnScrollListener {
    private GsonRequest request;
    private Type DEFAULT_TYPE;
    private View view;
    private MultiStateView multiStateView;//多试图载体
    private RelativeLayout view_search;//标题栏
    private ListenceToScollView scollView;//滚动视图

    private HomeHeaderView headerView;//图片视图
    private List<Fragment> fragments;
    private ViewPagerHeaderAdapter adapter;//fragment适配器

    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private Activity activity;
    private String report;
    private int headerHeight = 0;
    private View viewHeader;
    private Map<String, String> para = new HashMap<>();
    private boolean isSetReport = false;
    private int thisPos = 0;

    private FrameLayout viewSearch;//标题栏
    private FrameLayout view_post;
    /**
     * Starting x of view_post; -1 until the first scroll reads it.
     */
    private float ivX = -1, ivY = -1;
    /**
     * Scroll offset plus 300, recomputed on each scroll.
     */
    private int totalDy = 0;
    private int smallWidth;
    /**
     * Measured width of view_post, read on the first scroll that finds it non-zero.
     */
    private int ivWidth = 0;
    /**
     * Screen width, used as the right bound for view_post.
     */
    private int width = 0;

    public static HomeFragment1 newInstance() {
        return new HomeFragment1();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (multiStateView == null || view == null) {
            view = inflater.inflate(R.layout.fragment_home1, container, false);
            initView(view);
            initEvent();
            isPrepared = true;
            // isVisible is set here, so lazyLoad passes its check on first creation.
            isVisible = true;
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
        width = Utils.getScreenWidth(activity);
        multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        view_search = (RelativeLayout) view.findViewById(R.id.view_search);
        view_post = (FrameLayout) view.findViewById(R.id.view_post);
        scollView = (ListenceToScollView) view.findViewById(R.id.scollView);
        // This fragment receives the scroll offsets that drive onScroll.
        scollView.setOnScrollListener(this);
        view.findViewById(R.id.tv_open_store).setOnClickListener(this);
        view.findViewById(R.id.tv_collection).setOnClickListener(this);
        view_search.setOnClickListener(this);
        viewHeader = view.findViewById(R.id.view_header_home);
        if (AppApplication.getDistributor() != null) {
            headerView = new HomeHeaderView(activity);
        }
    }
    private void setData() {
        if (AppApplication.getDistributor() != null) {
            if (fragments == null) {
                fragments = new ArrayList<>();
            }
            // Clearing first keeps a single PlaceFragment in the list on each load.
            fragments.clear();
            fragments.add(PlaceFragment.newInstance());
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }


    private void initEvent() {
        multiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                // Retrying from the error view shows loading and then reruns setData, which
                // switches to content when a distributor exists.
                setData();
            }
        });
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        setData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_search://标题搜索框
                // Each target opens only when checkNeedRegisterNoGotoActivity returns false.
                if (!MainActivity.checkNeedRegisterNoGotoActivity()) {
                    Intent intent = new Intent(getActivity(), NewSearchActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_open_store://我要开店
                if (!MainActivity.checkNeedRegisterNoGotoActivity()) {
                    startActivity(new Intent(getActivity(), MyShopActivity.class));
                }
                break;
            case R.id.tv_collection://我的收藏
                if (!MainActivity.checkNeedRegisterNoGotoActivity()) {
                    startActivity(new Intent(getActivity(), MyCollectActivity.class));
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private float maxX;
    /**
     * Scale applied to view_post; it keeps its last value when no band in onScroll matches.
     */
    private float scollNum = 1;

    // Slides view_post sideways with the scroll offset and shrinks it near the right edge
    @Override
    public void onScroll(int scrollY) {

        // The scroll is offset by 300 before use, so scrollY 100 gives totalDy 400.
        totalDy = scrollY + 300;
        // view_post has width 0 until measured, so its width is read on the first scroll that
        // finds it laid out, and smallWidth copies it.
        if (ivWidth < 1) {
            ivWidth = view_post.getMeasuredWidth();
            smallWidth = ivWidth;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view_post.getLayoutParams();
        float x = ivWidth - totalDy;
        if (x >= 80 && x > ivWidth) {
        } else if (x <= ivWidth) {
        }
        // The starting x is captured once, so later positions are computed from it rather than
        // from the moved view.
        if (ivX == -1) {
            ivX = view_post.getX();
        }
        // Position is the average of the starting x and totalDy, clamped so the panel stays
        // between its start and the right edge; below totalDy 20 it stays at the start. Example:
        // ivX 40 and scrollY 100 give (40 + 400) / 2 = 220.
        float scW = (ivX + totalDy) / 2;

        if (scW > width - smallWidth) {
            scW = width - smallWidth;
        } else if (scW < ivX || totalDy < 20) {
            scW = ivX;
        }
        view_post.setX(scW);
        // num is the x at which the panel touches the right edge. Scale steps down as scW nears
        // it: 1 up to 250 px short, then 0.8, 0.7 and 0.6 in 50 px bands, and 0.5 from 50 short to
        // 10 past. Between 100 and 50 short, the last scale is kept. Example: width 1080 and panel
        // 280 give num 800, so scW 620 scales to 0.7.
        float num = (width - view_post.getMeasuredWidth());
        if (scW <= num - 300) {
            scollNum = 1f;
        } else if (scW > num - 300 && scW <= num - 250) {
            scollNum = 1f;
        } else if (scW > num - 250 && scW <= num - 200) {
            scollNum = 0.8f;
        } else if (scW > num - 200 && scW <= num - 150) {
            scollNum = 0.7f;
        } else if (scW > num - 150 && scW <= num - 100) {
            scollNum = 0.6f;
        } else if (scW > num - 50 && scW <= (num + 10)) {
            scollNum = 0.5f;
        }
        view_post.setScaleX(scollNum);
        view_post.setScaleY(scollNum);
    }
}
