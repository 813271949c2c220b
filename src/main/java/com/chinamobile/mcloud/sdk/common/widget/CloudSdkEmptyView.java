package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** What an empty list shows: a picture and a line of text. */
public class CloudSdkEmptyView extends LinearLayout {
    private final ImageView image;
    private final TextView text;
    private int type;

    public CloudSdkEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        text = new TextView(context);
        addView(image);
        addView(text);
    }

    public void setEmptyText(String s) {
        text.setText(s);
    }

    public void setEmptyImageResources(int resId) {
        image.setImageResource(resId);
    }

    /** Which list this view stands for (the caller's own code). */
    public void setType(int type) {
        this.type = type;
    }
}
