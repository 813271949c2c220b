/*
 * Moves to the next page every 4000 ms. onResume schedules a runnable that posts itself again, and
 * onPause removes it; the running flag stops repeated onResume calls from scheduling it twice.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** Banner pager that turns to the next page every few seconds while its screen is shown. */
public class CloudSdkBannerView extends ViewPager {
    private static final long INTERVAL = 4000;
    private boolean running;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // Wraps to page 0 after the last page, and with 0 or 1 pages it only reschedules.
                // Example: with 3 pages, page 2 is followed by page 0.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public CloudSdkBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
        if (!running) {
            running = true;
            postDelayed(next, INTERVAL);
        }
    }

    public void onPause() {
        running = false;
        removeCallbacks(next);
    }
}
