/*
 * On click, checks whether the topic draft is effectively empty. Whitespace-only text with at most
 * one draft item resets the draft; anything else opens the back-confirm dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.StringUtils2;

class SubmitClickListener implements android.view.View.OnClickListener {

	final ForumPublishTopicScreen owner;

	SubmitClickListener(ForumPublishTopicScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String content = StringUtils2.removeWhitespace(owner.contentEdit
				.getText().toString());
		
		if (content.equals("") && owner.draft.getItems().size() <= 1) {
			owner.resetDraft();
		} else {
			owner.showBackConfirmDialog();
		}
	}
}
