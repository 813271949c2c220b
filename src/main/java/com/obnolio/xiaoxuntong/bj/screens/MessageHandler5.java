/*
 * Handler for the message list screen: what 0 passes its payload to showMessageAt, and every other
 * code is ignored.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Handler;
import android.os.Message;

class MessageHandler5 extends Handler
{

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case 0: // '\0'
			// obj must be an Integer, because a null would fail on unboxing and any other type
			// fails the cast.
			owner.showMessageAt((Integer)msg.obj);
			break;

		case 1: // '\001'
		default:
			return;
		}
	}

	MessageHandler5(MessageListScreen owner)
	{
		this.owner = owner;
	}

	final MessageListScreen owner;
}
