/*
 * Dialog button listener that sends a flower message through the screen behind the owner's
 * adapter. When that screen allows sending, it builds a category-8 MessageItem stamped with the
 * current time and the session user's id and passes it to sendMessage.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.message.MessageItem;

import java.util.Date;

class SendFlowerDialogListener implements DialogInterface.OnClickListener {
  final SendFlowerClickListener owner;

  SendFlowerDialogListener(SendFlowerClickListener ownr) {
    owner = ownr;
  }

  public void onClick(DialogInterface dialog, int which) {
    // When sending is not allowed, no item is built and nothing is sent.
    if (!owner.adapter.owner.canSendMessage()) {
      return;
    }

    MessageItem item = new MessageItem();

    item.senderName = "flower";
    item.sendTime = new Date(System.currentTimeMillis());
    item.category = 8;

    UserInfo2 sourceUser = UserFileCache.getInstance().getUserSession();

    item.senderId = sourceUser.getUserId();
    owner.adapter.owner.sendMessage(item);
  }
}
