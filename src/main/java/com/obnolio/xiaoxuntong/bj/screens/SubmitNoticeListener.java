/*
 * Handles the result of a notice step before a reply is published. On success it posts the typed
 * text as a reply to the stored comment and resets the input. On error it cancels progress, resets
 * the input and shows the error text.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

class SubmitNoticeListener
implements com.obnolio.xiaoxuntong.bj.notice.NoticeCallback
{

    SubmitNoticeListener(PublishClickListener sf)
    {
    	owner = sf;
    }

    @Override
    public void onComplete()
    {
    	// The text is read for both setContent and publishComment2 before the field is cleared;
    	// clearing it first would publish an empty reply.
    	owner.owner.replyComment.setContent(owner.owner.inputEdit.getText().toString());
        owner.owner.publishComment2(owner.owner.replyComment.getTopicId(), owner.owner.replyComment.getCommentId(), owner.owner.inputEdit.getText().toString());
        owner.owner.inputEdit.setText("");
        owner.owner.hiddenKeyboard();
        owner.owner.replyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError(String errtip)
    {
    	// Progress is cancelled only on the error path, while on success publishComment2 carries
    	// on from where this step leaves off.
    	owner.owner.cancelInProgress();
    	owner.owner.inputEdit.setText("");
    	owner.owner.hiddenKeyboard();
    	owner.owner.replyLayout.setVisibility(View.GONE);
        Toast.makeText(owner.owner.mContext, errtip, Toast.LENGTH_SHORT).show();
    }

	final PublishClickListener owner;
}
