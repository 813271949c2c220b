/*
 * Shows the manual backup steps as one padded TextView built in code with no layout file; the
 * newline splits the two steps, and the padding is in pixels.
 */
package com.chinamobile.mcloud.sdk.backup.wechat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** How to back up a WeChat file by hand. */
public class WeChatBackupManualTutorialActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("1. 在微信中长按要备份的文件，选择“用其他应用打开”\n2. 选择本应用，文件将上传到“来自微信备份”");
        setContentView(text);
    }
}
