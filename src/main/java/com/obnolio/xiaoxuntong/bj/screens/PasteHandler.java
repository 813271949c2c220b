/*
 * Paste hook for MessageListScreen's input box. It marks that a paste happened, then either sends
 * the clipboard text as a photo message or appends it to the input.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.MSEditText;

class PasteHandler implements MSEditText.PasteListener {
    final MessageListScreen fragment;

    PasteHandler(MessageListScreen fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPaste2() {
        LogUtils2.logWarning("dcc", "onPaste()");
        fragment.pasteFlag = true;
        if (fragment.hasClipboardText()) {
            String content = fragment.getClipboardText();
            // Text of three or more characters whose first three contain "PIC" is treated as a
            // photo reference with those three dropped, so "PICabc" sends "abc". Shorter text is
            // always appended.
            if (content.length() >= 3) {
                String flag = content.substring(0, 3);
                if (flag.contains("PIC")) {
                    fragment.sendPhotoMessage(content.substring(3));
                } else {
                    fragment.inputEdit.setText(fragment.inputEdit.getText().append(content));
                }
            } else {
                fragment.inputEdit.setText(fragment.inputEdit.getText().append(content));
            }
        }
    }
}
