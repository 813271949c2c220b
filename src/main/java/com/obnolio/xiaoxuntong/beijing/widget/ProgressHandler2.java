/*
 * Shows download progress on the dialog's progress button. The message's what field carries the
 * percentage, so 42 displays the update_getting_updatepack text followed by 42%.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.drawable.StringIds;

/**
 * 更新进度 Handler
 *
 */
class ProgressHandler2 extends Handler {
    final VersionUpdateDialog dialog;

    ProgressHandler2(VersionUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        dialog.progressButton.setText(dialog.context.getResources().getString(StringIds.update_getting_updatepack) + msg.what + "%");
    }
}
