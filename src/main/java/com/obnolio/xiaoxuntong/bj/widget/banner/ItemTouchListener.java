/*
 * Touch handler for one banner page that reports press and release so auto-scroll pauses while a
 * finger is down. ACTION_DOWN sends event type 1; ACTION_UP and ACTION_CANCEL send type 2, so a
 * gesture the pager takes over still resumes scrolling.
 */
package com.obnolio.xiaoxuntong.bj.widget.banner;

import android.view.MotionEvent;
import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class ItemTouchListener implements View.OnTouchListener {
    final BannerAdapter adapter;
    final int position;

    ItemTouchListener(BannerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils2.logWarning("itper", "down .....");
                if (adapter.itemListener != null) {
                    adapter.itemListener.onItemEvent(1, view, position);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                LogUtils2.logWarning("itper", "up .....");
                if (adapter.itemListener != null) {
                    adapter.itemListener.onItemEvent(2, view, position);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener and the pager still
        // receive it.
        return false;
    }
}
