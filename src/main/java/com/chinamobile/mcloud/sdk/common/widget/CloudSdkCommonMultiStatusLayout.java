/*
 * Puts a centred ProgressBar, created in code, over the children given by the layout file.
 * setStatus shows it for LOADING and hides it for CONTENT.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** Holds a list and shows a spinner over it while it loads. */
public class CloudSdkCommonMultiStatusLayout extends FrameLayout {

    public enum Status {
        LOADING, CONTENT
    }

    private final ProgressBar spinner;

    public CloudSdkCommonMultiStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new ProgressBar(context);
        spinner.setVisibility(View.GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setStatus(Status status) {
        spinner.setVisibility(status == Status.LOADING ? View.VISIBLE : View.GONE);
        // Moved to the top of the child order on each call, so children added from XML after
        // construction do not cover it.
        spinner.bringToFront();
    }
}
