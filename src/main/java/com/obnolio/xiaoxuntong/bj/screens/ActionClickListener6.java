package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * Clicking only stops and releases the owner's video player. This listener does no navigation.
 */
class ActionClickListener6 implements View.OnClickListener {
	final VideoPlayerScreen2 owner;

	ActionClickListener6(VideoPlayerScreen2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.videoPlayer.stopPlayback();
	}
}
