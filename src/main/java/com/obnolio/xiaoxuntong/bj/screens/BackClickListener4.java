/*
 * Forwards a click on the attached view to the owning video player screen's onBack method.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class BackClickListener4 implements View.OnClickListener {
	private final VideoPlayerScreen owner;

	BackClickListener4(VideoPlayerScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onBack();
	}
}
