package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.message.MessageManager2;

class MessageTypeThreeClickListener implements View.OnClickListener {
    final MessageListScreen.ActionGridAdapter adapter;

    MessageTypeThreeClickListener(MessageListScreen.ActionGridAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        this.adapter.screen.hideActionPanel();
        // Set type 3 before showing screen 98. This is the same screen the type-two listener
        // opens.
        MessageManager2.getInstance().setMessageType(3);
        this.adapter.screen.engine.showScreen(98);
    }
}
