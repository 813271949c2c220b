package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.bj.notice.NoticeCallback;

/**
 * @Title: SendNoticeListener
 */
class SendNoticeListener implements NoticeCallback {

    final PublishGroupClickListener owner;

    SendNoticeListener(PublishGroupClickListener owner) {
        this.owner = owner;
    }

    /**
     * The text is read before the edit is cleared below; it is stored on the notice and also
     * passed to sendNotice.
     */
    @Override
    public void onComplete() {

        owner.host.notice.setContent(owner.host.inputEdit.getText().toString());

        owner.host.sendNotice(
            owner.group.getId(),
            owner.host.notice.getNoticeType(),
            owner.host.notice.getNoticeId(),
            owner.host.inputEdit.getText().toString()
        );

        owner.host.inputEdit.setText("");
        owner.host.hiddenKeyboard();
        owner.host.inputLayout.setVisibility(View.GONE);
    }

    /**
     * On error the in-progress state is cancelled and the typed text is discarded, not kept for a
     * retry.
     */
    @Override
    public void onError(String message) {
        owner.host.cancelInProgress();
        owner.host.inputEdit.setText("");
        owner.host.hiddenKeyboard();
        owner.host.inputLayout.setVisibility(View.GONE);
        Toast.makeText(owner.host.mContext, message, Toast.LENGTH_SHORT).show();
    }
}
