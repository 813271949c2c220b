package com.chinamobile.mcloud.sdk.common.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** The upload ways, shown over the bottom of a screen; a touch outside closes it. */
public class CloudSdkUploadWindow extends PopupWindow {
    public CloudSdkUploadWindow(Activity activity, View content) {
        super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }
}
