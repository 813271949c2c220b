/*
 * Receives the content check's result for the preview screen. Success calls sendNotice; failure
 * closes the progress indicator and shows the checker's message in a toast.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.widget.Toast;

import com.obnolio.xiaoxuntong.bj.notice.NoticeCallback;

class SendCallback implements NoticeCallback {
    final SendClickListener2 owner;

    SendCallback(SendClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.owner.sendNotice();
    }

    @Override
    public void onError(String errMsg) {
        owner.owner.cancelInProgress();
        Toast.makeText(owner.owner.mContext, errMsg,
            Toast.LENGTH_SHORT).show();
    }
}
