/*
 * Finishes a reply once the notice step reports back. On success it publishes the typed text as a
 * comment on the pending topic; on failure it cancels the progress and shows the message. Both
 * paths clear the input, hide the keyboard and hide the reply bar.
 */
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

    @Override
    public void onComplete() {

        // The input text is read here and again in the publish call, before the field is cleared,
        // so clearing must stay after both reads.
        owner.host.pendingComment.setContent(owner.host.inputEditText.getText().toString());

        owner.host.publishComment3(
            owner.group.getForumId(),
            owner.host.pendingComment.getTopicId(),
            owner.host.pendingComment.getCommentId(),
            owner.host.inputEditText.getText().toString()
        );

        owner.host.inputEditText.setText("");
        owner.host.hiddenKeyboard();
        owner.host.replyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError(String message) {
        owner.host.cancelInProgress();
        owner.host.inputEditText.setText("");
        owner.host.hiddenKeyboard();
        owner.host.replyLayout.setVisibility(View.GONE);
        Toast
.makeText(owner.host.mContext, message, Toast.LENGTH_SHORT).show();
    }
}
