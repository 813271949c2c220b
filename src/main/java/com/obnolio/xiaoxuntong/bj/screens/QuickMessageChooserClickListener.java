/*
 * Opens a titled list dialog of the screen's quick messages for one chat item. The message and its
 * list position are kept so the selection handler can send the reply and update that row.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.message.MessageItem;

class QuickMessageChooserClickListener implements View.OnClickListener {
	final MessageListScreen.ChatItemHolder owner;
	final MessageItem message;
	final int position;
	QuickMessageChooserClickListener(MessageListScreen.ChatItemHolder owner, MessageItem message, int position) {
		this.owner = owner;
		this.message = message;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		owner.screen.quickMessageDialog = new AlertDialog.Builder(owner.screen.mContext).setTitle(
				StringIds.select_quick_message).setItems(
				owner.screen.quickMessages, new QuickMessageSelectListener(this)).show();
		// Set on the dialog returned by show(), so a touch outside it cancels it.
		owner.screen.quickMessageDialog.setCanceledOnTouchOutside(true);
	}
}
