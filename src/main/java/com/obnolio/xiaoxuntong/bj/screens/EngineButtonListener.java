/*
 * Click handler for a chat item that asks the owning screen's engine to show screen 14.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineButtonListener implements View.OnClickListener {
    final MessageListScreen.ChatItemHolder owner;

    EngineButtonListener(MessageListScreen.ChatItemHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.screen.engine.showScreen(14);
    }
}
