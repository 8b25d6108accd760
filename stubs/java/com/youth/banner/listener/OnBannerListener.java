// Stand-in for com.youth.banner 1.4 (not served): only the members the app calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
