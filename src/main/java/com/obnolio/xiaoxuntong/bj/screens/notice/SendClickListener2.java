/*
 * Shows a progress indicator, then passes the notice text to SensitiveContentChecker. Sending
 * happens only when SendCallback.onComplete fires.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.SensitiveContentChecker;

class SendClickListener2 implements View.OnClickListener {
    final NoticePreviewFragment owner;

    SendClickListener2(NoticePreviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showInProgress("发送中...", false, true);
        SensitiveContentChecker.checkSensitiveContent(owner.noticeManager.getTitle(), new SendCallback(this));
    }
}
