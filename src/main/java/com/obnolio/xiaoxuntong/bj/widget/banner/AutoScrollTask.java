/*
 * Runs as a self-rescheduling step: each run queues itself again after scrollInterval, then sends
 * an empty message that makes AutoScrollHandler turn the page.
 */
package com.obnolio.xiaoxuntong.bj.widget.banner;

class AutoScrollTask implements Runnable {
    final BannerView bannerView;

    AutoScrollTask(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void run() {
        if (bannerView.handler != null) {
            bannerView.handler.postDelayed(this, bannerView.scrollInterval);
            bannerView.handler.sendEmptyMessage(0);
        }
    }
}
