/*
 * Receives the result of the sensitive-content check started by SubmitClickListener. On success it
 * continues the send through sendPerformance2.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice2;

import android.widget.Toast;

import com.obnolio.xiaoxuntong.bj.notice.NoticeCallback;

class SendProgressCallback implements NoticeCallback {
    final SubmitClickListener owner;

    SendProgressCallback(SubmitClickListener outer) {
        this.owner = outer;
    }

    @Override
    public void onComplete() {
        owner.screen.sendPerformance2();
    }

    @Override
    public void onError(String err) {
        // The progress display is cancelled first, then the error text is shown as a short toast.
        owner.screen.cancelInProgress();
        Toast.makeText(owner.screen.mContext, err, Toast.LENGTH_SHORT).show();
    }
}
