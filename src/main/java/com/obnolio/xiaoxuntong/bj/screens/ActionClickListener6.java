package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * The preview's start button plays the recorded video. This listener does no navigation.
 */
class ActionClickListener6 implements View.OnClickListener {
	final VideoPlayerScreen2 owner;

	ActionClickListener6(VideoPlayerScreen2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.videoPlayer.startPlay();
	}
}
