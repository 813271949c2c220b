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
		// The input is read before it is cleared below; clearing first would send an empty
		// comment.
		owner.owner.replyComment.setContent(owner.owner.replyInput.getText().toString());
		owner.owner.sendComment(owner.owner.replyComment.getTopicId(), owner.owner.replyComment.getReplyId(), owner.owner.replyInput.getText().toString());
		owner.owner.replyInput.setText("");
		owner.owner.hiddenKeyboard();
		owner.owner.replyCommentLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onError(String errorMessage){
		// On error the input is still cleared and the layout hidden, and the message is shown as a
		// toast.
		owner.owner.cancelInProgress();
		owner.owner.replyInput.setText("");
		owner.owner.hiddenKeyboard();
		owner.owner.replyCommentLayout.setVisibility(View.GONE);
		Toast.makeText(owner.owner.mContext, errorMessage, Toast.LENGTH_SHORT).show();
		
	}

}
