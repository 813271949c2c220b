package com.chinamobile.mcloud.sdk.backup.wechat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/** One file kind of the WeChat backup (pictures, videos, documents, other) with its check mark. */
public class WeChatBackupFileTypeMenuItem extends CheckedTextView {
    public WeChatBackupFileTypeMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
