// Stand-in for the tab library's tab strip (not on Maven Central): a row of text tabs with an
// underline on the current one; tapping a tab selects it and tells the listener.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.a.b_2;
import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private final ArrayList<TextView> tabs = new ArrayList<TextView>();
    private int current;
    private int selectColor = Color.BLACK;
    private b_2 listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> entries) {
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
                            listener.a(position);
                        }
                        return;
                    }
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.b(position);
                    }
                }
            });
            tabs.add(tab);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTab(Math.min(current, Math.max(0, tabs.size() - 1)));
    }

    public void setCurrentTab(int position) {
        current = position;
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? selectColor : Color.GRAY);
            tab.setPaintFlags(i == position ? tab.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG
                    : tab.getPaintFlags() & ~android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    public void setTextSelectColor(int color) {
        selectColor = color;
        setCurrentTab(current);
    }

    public void setIndicatorColor(int color) {
        setBackgroundColor(Color.argb(24, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public void setOnTabSelectListener(b_2 listener) {
        this.listener = listener;
    }
}
