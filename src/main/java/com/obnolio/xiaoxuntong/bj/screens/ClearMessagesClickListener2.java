package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.message.MessageManager2;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class ClearMessagesClickListener2 implements View.OnClickListener {
	final MessageListScreen.MessageListPanel owner;

	ClearMessagesClickListener2(MessageListScreen.MessageListPanel messagelistpanel) {
		this.owner = messagelistpanel;
	}

	@Override
	public void onClick(View view) {
		// The action panel is hidden and message type 1 (SMS) is set on MessageManager2 before the change to
		// screen 98.
		owner.screen.hideActionPanel();
		MessageManager2.getInstance().setMessageType(1);
		((BaseFragment) owner.screen).engine.showScreen(98);
	}
}
