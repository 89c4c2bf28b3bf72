/*
 * Empty BaseFragment whose lazyLoad does nothing, so it loads no data.
 */
package com.tallavan.travel.fragment;

import com.tallavan.travel.base.BaseFragment;

public class IndexFragment extends BaseFragment {

    @Override
    protected void lazyLoad() {

    }
}
