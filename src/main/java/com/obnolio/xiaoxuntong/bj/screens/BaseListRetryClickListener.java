/*
 * Retry handler for an AttachmentScreen. If the network check passes, it shows the layout again
 * and restarts the download; otherwise the click does nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class BaseListRetryClickListener
implements View.OnClickListener {
    final AttachmentScreen owner;

    BaseListRetryClickListener(AttachmentScreen attachmentScreen) {
        this.owner = attachmentScreen;
    }

    @Override
    public void onClick(View view) {
        if (!this.owner.checkOnlyNetConnected(true)) {
            return;
        }
        this.owner.setLayoutVisible(true);
        this.owner.startDownload();
    }
}
