// Stand-in for the Banner library: told which image of the banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
