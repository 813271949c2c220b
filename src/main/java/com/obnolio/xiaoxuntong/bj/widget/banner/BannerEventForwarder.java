/*
 * Translates adapter item events into BannerView actions. Type 0 (a click) reaches the view's item
 * click listener when one is set, type 1 (touch down) pauses auto-scroll and type 2 (touch up or
 * cancel) resumes it; other types are ignored.
 */
package com.obnolio.xiaoxuntong.bj.widget.banner;

import android.view.View;

class BannerEventForwarder implements BannerAdapter.OnItemEventListener {
    final BannerView bannerView;

    BannerEventForwarder(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void onItemEvent(int eventType, View view, int position) {
        switch (eventType) {
            case 0:
                if (bannerView.onItemClickListener != null) {
                    bannerView.onItemClickListener.onItemClick(view, position);
                }
                break;
            case 1:
                bannerView.stopAutoScroll();
                break;
            case 2:
                bannerView.startAutoScroll();
                break;
            default:
                break;
        }
    }
}
