/*
 * Long-click handler for an item of the contact screen's favorite-message adapter. It opens a
 * dialog titled with the quick-message prompt that lists the screen's menu items, and the chosen
 * item goes to a SaveMessageDialogListener built from this handler.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.message.ChatMessage;

class QuickMessageLongClickListener implements View.OnLongClickListener{
    final ContactScreen.FavoriteMsgAdapter adapter;
    final ChatMessage message;

    QuickMessageLongClickListener(ContactScreen.FavoriteMsgAdapter msgAdapter, ChatMessage chatMessage) {
        adapter = msgAdapter;
        message = chatMessage;
    }

    @Override
    public boolean onLongClick(View v) {
        new AlertDialog.Builder(adapter.screen.mContext).setTitle(StringIds.select_quick_message).setItems(adapter.screen.menuItems, new SaveMessageDialogListener(this)).show();
        // Returning false leaves the long click unconsumed, so the view's other long-click
        // handling may still run.
        return false;
    }
}
