/*
 * Click handler on the topic content screen that calls the engine's no-argument refresh.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class RefreshClickListener8 implements View.OnClickListener {
	final TopicContentFragment owner;
	RefreshClickListener8(TopicContentFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		owner.engine.refresh();
	}
}
