// Stand-in for FlycoTabLayout's CommonTabLayout (served only by JCenter, now gone): a row of
// equal-width text tabs with a line under the current one; a tap makes that tab current and tells
// the listener. Given fragments and a container, it also shows the current tab's fragment there.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends LinearLayout {

    private final List<TextView> tabs = new ArrayList<TextView>();
    private final Paint indicator = new Paint();
    private int current;
    private int selectColor = Color.BLACK;
    private int unselectColor = Color.GRAY;
    private OnTabSelectListener listener;
    private FragmentManager fragments;
    private List<Fragment> pages;
    private int containerId;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    /**
     * None of the library's tl_ layout attributes are read from XML, so colours, indicator and
     * text sizes set there have no effect. Text starts black when selected and gray when not.
     */
    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicator.setColor(selectColor);
    }

    public void setTextSelectColor(int color) {
        selectColor = color;
        update();
    }

    public void setIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The entries' icons are never shown. An empty list is accepted and gives no tabs, whereas the
     * library's setTabData throws IllegalStateException on a null or empty list.
     */
    public void setTabData(ArrayList<? extends CustomTabEntity> entries) {
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < entries.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(entries.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == current) {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                    } else {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        current = Math.min(current, Math.max(0, tabs.size() - 1));
        update();
    }

    /** The tabs, each showing its fragment in the container while it is the current one. */
    public void setTabData(ArrayList<? extends CustomTabEntity> entries, FragmentActivity activity, int containerId, ArrayList<Fragment> fragments) {
        this.fragments = activity.getSupportFragmentManager();
        this.pages = fragments;
        this.containerId = containerId;
        FragmentTransaction add = this.fragments.beginTransaction();
        for (Fragment f : fragments) {
            add.add(containerId, f).hide(f);
        }
        add.commitAllowingStateLoss();
        setTabData(entries);
    }

    public int getCurrentTab() {
        return current;
    }

    public void setCurrentTab(int position) {
        current = position;
        update();
    }

    private void update() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == current ? selectColor : unselectColor);
        }
        if (fragments != null && current < pages.size()) {
            FragmentTransaction show = fragments.beginTransaction();
            for (int i = 0; i < pages.size(); i++) {
                if (i == current) {
                    show.show(pages.get(i));
                } else {
                    show.hide(pages.get(i));
                }
            }
            show.commitAllowingStateLoss();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (current < tabs.size()) {
            View tab = tabs.get(current);
            float h = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), indicator);
        }
    }
}
