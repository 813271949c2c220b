package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull down to reload the list; reaching its end asks for the next page (pull-up) while that is
 * enabled.
 */
public class CloudSdkPullRefreshLayout extends SwipeRefreshLayout {

    public interface onRefreshListener {
        void onDownRefresh();

        void onUpRefresh();
    }

    private boolean pullUpEnable = true;
    private onRefreshListener listener;

    public CloudSdkPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(() -> {
            if (listener != null) {
                listener.onDownRefresh();
            }
        });
    }

    public void setOnRefresh(onRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnable = enable;
    }

    /** Called by the list when its last row shows. */
    public void loadMore() {
        if (pullUpEnable && listener != null) {
            listener.onUpRefresh();
        }
    }

    /** Ends the refresh in progress (the argument tells how it ended; 0 = fine). */
    public void stopRefresh(int state) {
        setRefreshing(false);
    }
}
