/*
 * Back-style handler for the send-topic screen. It asks for confirmation only when there is
 * something to lose, and otherwise closes the screen at once.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.StringUtils2;

class SendButtonClickListener implements View.OnClickListener {
    final ForumSendTopicScreen screen;

    SendButtonClickListener(ForumSendTopicScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        String content = StringUtils2.removeWhitespace(this.screen.contentEditText.getText().toString());
        // Same content test as publishing: whitespace-stripped text that is not empty, or more
        // than one photo item, opens the back confirm dialog.
        if(!content.equals("") || this.screen.photoManager.getItems().size() > 1) {
            this.screen.showBackConfirmDialog();
        } else {
            this.screen.closeScreen();
        }
    }
}
