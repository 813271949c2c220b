/*
 * Paste hook for the content field: when the send screen reports clipboard text, that text is
 * appended to the end of the current content rather than inserted at the cursor.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import com.obnolio.xiaoxuntong.beijing.widget.MSEditText;

class TextInsertListener implements MSEditText.PasteListener {
    final SendNoticeScreen screen;

    TextInsertListener(SendNoticeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onPaste2() {
        if (this.screen.hasClipboardText()) {
            String clearboardText = this.screen.getClipboardText();
            screen.contentEdit.setText(screen.contentEdit.getText().append(clearboardText));
        }
    }
}
