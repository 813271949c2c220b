/*
 * Advances the banner's ViewPager by one page for every message it receives, ignoring the message
 * content; AutoScrollTask supplies one message per interval.
 */
package com.obnolio.xiaoxuntong.bj.widget.banner;

import android.os.Handler;
import android.os.Message;

class AutoScrollHandler extends Handler {
    final BannerView bannerView;

    AutoScrollHandler(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void handleMessage(Message msg) {
        int nextItem = bannerView.viewPager.getCurrentItem() + 1;
        bannerView.viewPager.setCurrentItem(nextItem);
    }
}
