/*
 * Applies list updates to the personal forum screen on this handler's looper, choosing the action
 * from message.what. Codes other than those handled are only logged.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class MessageHandler2 extends Handler {

	private final PersonalForumScreen owner;

	MessageHandler2(PersonalForumScreen owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message message) {
		LogUtils2.logWarning("dcc", "handleMessage msg.what=" + message.what);
		// 0: refresh done, 1: no more data, 2: reload info and topic list
		if (message.what == 0) {
			owner.topicListView.resetHeader();
		} else if (message.what == 1) {
			owner.footerView.setSelfVisible(View.GONE);
			// Footer dividers are turned off along with hiding the footer, so no divider line is
			// left above the hidden footer.
			owner.topicListView.setFooterDividersEnabled(false);
		} else if (message.what == 2) {
			owner.getPersonalInfo2();
			owner.getPersonalTopicList2(true);
		}
	}

}
