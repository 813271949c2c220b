package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/** The publish screen's top-bar send: checks the draft and publishes it. */
class SubmitClickListener2 implements View.OnClickListener {
	final ForumPublishTopicScreen owner;

	SubmitClickListener2(ForumPublishTopicScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.checkAndPublish();
	}
}
