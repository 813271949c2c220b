package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.message.MessageManager2;

class MessageTypeTwoClickListener implements View.OnClickListener {
    final MessageListScreen.ActionGridAdapter adapter;

    MessageTypeTwoClickListener(MessageListScreen.ActionGridAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        this.adapter.screen.hideActionPanel();
        // Set the message type on the shared manager before screen 98 opens. The type-three
        // listener differs only in passing 3.
        MessageManager2.getInstance().setMessageType(2);
        this.adapter.screen.engine.showScreen(98);
    }
}
