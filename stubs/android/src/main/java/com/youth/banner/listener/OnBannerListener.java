// Stand-in for the banner view library's OnBannerListener: a click on the page at position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
