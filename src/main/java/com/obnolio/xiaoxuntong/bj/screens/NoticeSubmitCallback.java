/*
 * Finishes a reply started through PublishClickListener4. On success it sends the typed text; on
 * failure it cancels the in-progress state and shows the error in a toast. In both cases it clears
 * the input, hides the keyboard and closes the reply layout.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.bj.notice.NoticeCallback;

//提交评论回调处理
class NoticeSubmitCallback implements NoticeCallback {
	final PublishClickListener4 owner;
	
	NoticeSubmitCallback(PublishClickListener4 owner){
		this.owner = owner;
	}
	
	@Override
	public void onComplete(){
		// The input text is copied into replyComment and sent before the field is cleared below;
		// clearing it first would send an empty string.
		owner.screen.replyComment.setContent(owner.screen.replyInput.getText().toString());
		owner.screen.sendComment(owner.screen.replyComment.getTopicId(), owner.screen.replyComment.getReplyId(), owner.screen.replyInput.getText().toString());
		owner.screen.replyInput.setText("");
		owner.screen.hiddenKeyboard();
		owner.screen.replyCommentLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onError(String errorMessage){
		owner.screen.cancelInProgress();
		owner.screen.replyInput.setText("");
		owner.screen.hiddenKeyboard();
		owner.screen.replyCommentLayout.setVisibility(View.GONE);
		Toast.makeText(owner.screen.mContext, errorMessage, Toast.LENGTH_SHORT).show();
		
	}

}
