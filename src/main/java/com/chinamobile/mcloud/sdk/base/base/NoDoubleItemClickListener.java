package com.chinamobile.mcloud.sdk.base.base;

import android.os.SystemClock;
import android.view.View;

/** A row click listener that drops a click coming within half a second of the previous one. */
public abstract class NoDoubleItemClickListener implements RecyclerBaseAdapter.OnItemClickListener {
    private static final long MIN_INTERVAL = 500;
    private long lastClick;

    @Override
    public void onItemClick(View v, int position) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick == 0 || now - lastClick >= MIN_INTERVAL) {
            lastClick = now;
            onNoDoubleItemClick(v, position);
        }
    }

    public abstract void onNoDoubleItemClick(View v, int position);
}
