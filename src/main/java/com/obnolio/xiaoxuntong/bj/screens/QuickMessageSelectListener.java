/*
 * Sends the chosen quick message as a receipt reply and records it locally. After a network check,
 * the text is shown in a toast, encoded with the message's receiver id and sent to the service.
 * Then the stored row for the current user is marked mute, the in-memory item at the saved
 * position gets progress 1 and the reply text in localPath, the manager's reply content is
 * updated, and the list is redrawn.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.Toast;

import com.obnolio.microschool.protocol.MessageReceipt2;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;

class QuickMessageSelectListener implements DialogInterface.OnClickListener {
	final QuickMessageChooserClickListener owner;
	QuickMessageSelectListener(QuickMessageChooserClickListener owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no connection nothing is sent, stored or changed in memory.
		if (!owner.owner.screen.checkNetConnected()) {
			return ;
		}
		Toast.makeText(owner.owner.screen.mContext, owner.owner.screen.quickMessages[which], Toast.LENGTH_LONG).show();
		MessageReceipt2 message = new MessageReceipt2();
		// The protocol field is filled from receiverId, while the database row below is matched by
		// messageId.
		message.messageID = owner.message.receiverId;
		message.content = owner.owner.screen.quickMessages[which];
		message.command = 8470;
		byte[] body = message.encode();
		if (body != null) {
			((BaseFragment) owner.owner.screen).engine.sendToService(new ServiceRequest(1, 0, body));
		}
		long userId = UserFileCache.getInstance().getUserSession().getUserId();
		ContentValues cv  = new ContentValues();
		cv.put("message_is_mute", 1);
		String[] args = new String[] { owner.message.messageId + "", userId + "" };
		owner.owner.screen.database.update("message_table", cv, "message_id=? and userId=? ", args);
		// The saved position must still point at the same message in the current topic's list, or
		// another row gets the reply.
		owner.owner.screen.messageManager.getCurTopic().messages.get(owner.position)
				.progress = 1;
		owner.owner.screen.messageManager.getCurTopic().messages.get(owner.position)
				.localPath = owner.owner.screen.quickMessages[which];
		owner.owner.screen.messageManager.updateReplyContent(
				owner.message.receiverId, owner.owner.screen.quickMessages[which]);
		owner.owner.screen.adapter.notifyDataSetChanged();
	}
}
