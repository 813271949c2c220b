/*
 * Sends the SMS screen back through its engine whenever any message reaches this handler,
 * regardless of the message's content.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class SendSmsHandler extends Handler {

	final SendSmsScreen owner;

	SendSmsHandler(SendSmsScreen owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		((BaseFragment)this.owner).engine.goBack();
	}
}
