// Stand-in for the pull-to-refresh container (its support-library release is not on Maven
// Central): holds the list, starts a refresh or a load of the next page through the listener, and
// keeps the refreshing, loading and no-more-data states until the owner finishes them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SmartRefreshLayout extends FrameLayout {

    public interface OnRefreshLoadMoreListener {
        void onRefresh(SmartRefreshLayout layout);

        void onLoadMore(SmartRefreshLayout layout);
    }

    private OnRefreshLoadMoreListener listener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    /** What pulling down does: a refresh from the first page. */
    public boolean autoRefresh() {
        if (refreshing || listener == null) {
            return false;
        }
        refreshing = true;
        noMoreData = false;
        listener.onRefresh(this);
        return true;
    }

    /** What pulling up at the end does: the next page, unless all is loaded. */
    public boolean autoLoadMore() {
        if (refreshing || loading || noMoreData || listener == null) {
            return false;
        }
        loading = true;
        listener.onLoadMore(this);
        return true;
    }

    public SmartRefreshLayout finishRefresh(int delayed, final boolean success, final Boolean noMoreData) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                if (success && noMoreData != null) {
                    SmartRefreshLayout.this.noMoreData = noMoreData;
                }
            }
        }, delayed);
        return this;
    }

    public SmartRefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (success) {
                    SmartRefreshLayout.this.noMoreData = noMoreData;
                }
            }
        }, delayed);
        return this;
    }
}
