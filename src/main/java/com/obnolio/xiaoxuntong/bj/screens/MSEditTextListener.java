/*
 * Paste hook for an MSEditText. When the owner reports clipboard text, it appends that text to the
 * content field's current text and sets the combined result back.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.beijing.widget.MSEditText;

class MSEditTextListener implements MSEditText.PasteListener {

    final ForumSendTopicScreen owner;

    MSEditTextListener(ForumSendTopicScreen forumsendtopicscreen) {
        owner = forumsendtopicscreen;
    }

    @Override
    public void onPaste2() {
        if (owner.hasClipboardText()) {
            String s = owner.getClipboardText();
            owner.contentEditText.setText(owner.contentEditText.getText().append(s));
        }
    }
}
