/*
 * Long-press handler that forwards the gesture from the content box to a stored content view and
 * returns true so the event counts as consumed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class ContentLongClickListener implements View.OnLongClickListener {
	ContentLongClickListener(MessageListScreen.MessageListAdapter messagelistadapter,
			View view) {
		super();
		this.holder = messagelistadapter;
		this.contentView = view;
	}

	@Override
	public boolean onLongClick(View view) {
		LogUtils2.logWarning("dcc", "holder.contentBox long click");
		// The flag is set before forwarding, so it is already true when the forwarded
		// performLongClick runs its handlers synchronously.
		holder.outer.allowLongClick = true;
		contentView.performLongClick();
		return true;
	}

	final View contentView;
	final MessageListScreen.MessageListAdapter holder;
}
