package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** A file name on at most two lines, cut in the middle so the end (the suffix) stays. */
public class CloudSdkMiddleMultilineTextView extends TextView {
    public CloudSdkMiddleMultilineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }
}
