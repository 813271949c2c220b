package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.VideoState;

/** The video of a topic in detail: hands its address and preview to the player (139). */
class VideoClickListener implements View.OnClickListener {
	final ForumTopicDetailScreen owner;

	VideoClickListener(ForumTopicDetailScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		VideoState.getInstance().setVideoPath(owner.topic.getShareTitle());
		VideoState.getInstance().setPreviewImagePath(owner.topic.getShareDesc());
		owner.engine.showScreen(139);
	}
}
