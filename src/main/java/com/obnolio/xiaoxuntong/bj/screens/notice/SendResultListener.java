/*
 * Callback for the sensitive-content check started by the send button. On success, the stripped
 * text is stored as the notice title before sendMessage runs. On error, the progress indicator is
 * closed, the error text is shown in a toast, and nothing is sent.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.widget.Toast;

import com.obnolio.xiaoxuntong.bj.notice.NoticeCallback;

class SendResultListener implements NoticeCallback {
    final SendMessageClickListener owner;
    final String message;
    
    SendResultListener(SendMessageClickListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onComplete() {
        owner.screen.noticeManager.setTitle(this.message);
        this.owner.screen.sendMessage();
    }

    @Override
    public void onError(String errorMessage) {
        owner.screen.cancelInProgress();
        Toast.makeText(owner.screen.mContext, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
