/*
 * Paste handler for the topic content field of ForumPublishTopicScreen: when the clipboard has
 * text, it is appended to the field's current text and set back.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.beijing.widget.MSEditText;

class ClipboardPasteListener implements MSEditText.PasteListener {
        final ForumPublishTopicScreen screen;

        ClipboardPasteListener(ForumPublishTopicScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onPaste2() {
            if (this.screen.hasClipboardText()) {
                String list = this.screen.getClipboardText();
                this.screen.contentEdit.setText(this.screen.contentEdit.getText()
                        .append(list));
            }
        }
    }
