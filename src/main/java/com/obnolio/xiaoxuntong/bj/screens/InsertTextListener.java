/*
 * Paste hook for the SMS compose screen: when the screen reports clipboard text, it appends that
 * text to the content field and moves the cursor to the end.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.text.Editable;

import com.obnolio.xiaoxuntong.beijing.widget.MSEditText;

class InsertTextListener implements MSEditText.PasteListener {

    final SendSmsScreen screen;

    InsertTextListener(SendSmsScreen sendSmsScreen) {
        screen = sendSmsScreen;
    }

    @Override
    public void onPaste2() {
        if (screen.hasClipboardText()) {
            String clipText = screen.getClipboardText();
            Editable editable = screen.contentEdit.getText();
            editable.append(clipText);
            screen.contentEdit.setText(editable);
            int length = screen.contentEdit.getText().length();
            // The guard keeps setSelection from running when the field ends up empty.
            if (length > 0) {
                screen.contentEdit.setSelection(length);
            }
        }
    }
}
