package com.chinamobile.mcloud.sdk.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Title bar of the SDK's screens: a back arrow (closes the screen unless told otherwise) and a title. */
public class CloudSdkTitleBar extends LinearLayout {
    private final TextView back;
    private final TextView title;
    private boolean canChangeTitle = true;

    public CloudSdkTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        back = new TextView(context);
        back.setText("〈");
        back.setTextSize(20);
        back.setPadding(24, 16, 24, 16);
        back.setOnClickListener(v -> {
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        });
        addView(back);
        title = new TextView(context);
        title.setTextSize(17);
        addView(title);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** Whether the screen may put the current folder's name in the title. */
    public void setCanChangeTitle(boolean canChangeTitle) {
        this.canChangeTitle = canChangeTitle;
    }

    public boolean isCanChangeTitle() {
        return canChangeTitle;
    }

    public void setLeftImgVisibility(int visibility) {
        back.setVisibility(visibility);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
    }
}
