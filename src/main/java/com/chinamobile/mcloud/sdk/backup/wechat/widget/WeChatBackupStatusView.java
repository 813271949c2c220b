package com.chinamobile.mcloud.sdk.backup.wechat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The state of the WeChat backup, in a word, at the top of its screen. */
public class WeChatBackupStatusView extends TextView {
    public WeChatBackupStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(18);
    }

    public void showDefaultStatus() {
        setText("微信文件备份");
    }

    public void showProgressBackupStatus() {
        setText("备份中");
    }

    public void showBackupFailStaus() {
        setText("备份暂停");
    }

    public void showBackupSucceedStatus() {
        setText("备份完成");
    }
}
