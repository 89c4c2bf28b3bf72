package com.tallavan.travel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The main screen's tab pages.
 */
public class ViewPagerAdapter extends ViewPagerHeaderAdapter {

    public ViewPagerAdapter(List<Fragment> fragments, List<String> titles, FragmentManager fm) {
        super(fragments, titles, fm);
    }
}
