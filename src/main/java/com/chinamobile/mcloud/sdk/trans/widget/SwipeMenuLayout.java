/*
 * Lays its children side by side with the first stretched to the full width, so later children
 * start off-screen to the right. A horizontal drag is taken from the children, and on release the
 * view scrolls to show the last child or back to the start.
 */
package com.chinamobile.mcloud.sdk.trans.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row whose content slides left to show the menu (its last child, e.g. a delete button) and
 * slides back on quickClose.
 */
public class SwipeMenuLayout extends LinearLayout {
    private float downX;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    private View menu() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the content takes the full width; the menu lies beyond it
        if (getChildCount() > 1) {
            View content = getChildAt(0);
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: content 1080 px wide and a menu 200 px wide put the menu at 1080 to 1280,
            // reachable only by scrolling.
            child.layout(x, 0, x + child.getMeasuredWidth(), b - t);
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        // The press position is remembered at the down event; a move of more than 24 px either way
        // makes this view take the gesture from its children.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 24;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View menu = menu();
        if (menu != null && ev.getAction() == MotionEvent.ACTION_UP) {
            // Nothing follows the finger. On release, a leftward drag past half the menu width
            // opens it fully: with a 200 px menu, a 120 px drag scrolls to 200 and an 80 px drag
            // scrolls back to 0.
            scrollTo(downX - ev.getX() > menu.getWidth() / 2f ? menu.getWidth() : 0, 0);
        }
        // Returning true keeps the rest of the gesture's events coming here.
        return true;
    }

    /** Slides the menu away at once. */
    public void quickClose() {
        scrollTo(0, 0);
    }
}
