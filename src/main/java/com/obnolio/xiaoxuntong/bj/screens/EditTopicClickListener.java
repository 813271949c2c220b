/*
 * Starts editing the shown topic. It stores the topic's video path in the shared video state,
 * stores the topic's image count as the last-screen value, and then opens screen 139.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.VideoState;

/**
 * 编辑监听器类
 */
class EditTopicClickListener implements View.OnClickListener {

	final ForumTopicDetailScreen owner;
	
	EditTopicClickListener(ForumTopicDetailScreen owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		VideoState.getInstance().setVideoPath(owner.topic.getVideoPath());
		VideoState.getInstance().setLastScreen(owner.topic.getImgCount());
		owner.engine.showScreen(139);
	}

}
