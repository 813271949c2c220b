package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.message.MessageManager2;

class ClearMessagesClickListener implements View.OnClickListener {

    final MessageListScreen.ActionGridAdapter owner;

    ClearMessagesClickListener(MessageListScreen.ActionGridAdapter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The panel is hidden first. Then the message state is set to 0 (homework) before screen 98 opens.
        owner.screen.hideActionPanel();
        MessageManager2.getInstance().setMessageType(0);
        owner.screen.engine.showScreen(98);
    }
}
