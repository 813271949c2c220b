/*
 * Passes a tap on to the contact detail fragment, which opens the chat session; the listener holds
 * no state except its owner.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class OpenChatClickListener implements View.OnClickListener {

	final ContactDetailFragment owner;
	
	OpenChatClickListener(ContactDetailFragment owner) {
		this.owner = owner;
	}

	/**
	 * 打开聊天
	 */
	@Override
	public void onClick(View view) {
		owner.openChatSession();
	}

}
