/*
 * Hosts a place list inside an inner scroll view that registers with an outer scroller from the
 * header pager widgets. setOuterScroller records the outer scroller and this page's index, and
 * onCreateView registers the inner view with them, so the outer scroller can arrive before or
 * after the view exists. The list view is built on the first lazyLoad that finds the fragment
 * prepared and visible, and only once per instance.
 */
package com.tallavan.travel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallavan.travel.R;
import com.tallavan.travel.base.BaseFragment;
import com.tallavan.travel.base.ProgressActivity;
import com.tallavan.travel.view.PlaceListView;
import com.tallavan.travel.widget.headerviewpager.InnerScrollView;
import com.tallavan.travel.widget.headerviewpager.InnerScroller;
import com.tallavan.travel.widget.headerviewpager.InnerScrollerContainer;
import com.tallavan.travel.widget.headerviewpager.OuterScroller;

public class PlaceFragment extends BaseFragment implements InnerScrollerContainer {

    private View view;
    private ProgressActivity activity;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private InnerScrollView innerScrollView;
    protected int mIndex;
    protected OuterScroller mOuterScroller;
    private PlaceListView placeListView;

    public static PlaceFragment newInstance() {
        PlaceFragment fragment = new PlaceFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (ProgressActivity) getActivity();
        getArguments();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached layout is reused only when both the view and the inner scroll view exist;
        // before reuse it is detached from its old parent.
        if (innerScrollView != null && view != null) {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_place, container, false);
            innerScrollView = (InnerScrollView) view.findViewById(R.id.inner_scrollview);
            // Registers with whatever outer scroller and index are set at this moment; a later
            // setOuterScroller call registers again.
            innerScrollView.register2Outer(mOuterScroller, mIndex);
            isPrepared = true;
            lazyLoad();
        }
        return view;

    }

    @Override
    protected void lazyLoad() {
        // mHasLoadedOnce limits the list to one build per fragment instance.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            //如果没有准备好也不可见
            return;
        }
        queryPlace();

    }

    @Override
    public void setOuterScroller(OuterScroller outerScroller, int myPosition) {
        // Registers again only when the scroller or index actually changes, and only once the
        // inner scroll view exists; before that, onCreateView uses the stored values.
        if (outerScroller != mOuterScroller || myPosition != mIndex) {
            mOuterScroller = outerScroller;
            mIndex = myPosition;
            if (getInnerScroller() != null) {
                getInnerScroller().register2Outer(mOuterScroller, mIndex);
            }
        }
    }

    @Override
    public InnerScroller getInnerScroller() {
        return innerScrollView;
    }

    private void queryPlace() {
        placeListView = new PlaceListView(activity);

        // Old content is removed before the new list is set, so repeated calls never stack two
        // lists.
        innerScrollView.clearContent();
        mHasLoadedOnce = true;
        innerScrollView.setContentView(placeListView);
    }


}
