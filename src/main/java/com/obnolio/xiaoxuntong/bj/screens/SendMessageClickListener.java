/*
 * Dialog confirm handler that gets the current conversation from the outer screen's message
 * manager and passes it to deleteMessages, whatever button index is reported.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.message.Conversation;

class SendMessageClickListener
    implements DialogInterface.OnClickListener
{

    SendMessageClickListener(SettingsController.ButtonClickListener buttonclicklistener)
    {
        super();
        holder = buttonclicklistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        Conversation conversation = holder.outer.messageManager.getCurTopic();
        holder.outer.deleteMessages(conversation);
    }

    final SettingsController.ButtonClickListener holder;
}
