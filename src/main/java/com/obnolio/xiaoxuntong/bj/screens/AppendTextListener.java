/*
 * Handles a paste event on the topic list screen's input field: when clipboard text exists, it is
 * added to the end of the field's current text.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.beijing.widget.MSEditText;

class AppendTextListener implements MSEditText.PasteListener {
    final ForumTopicListScreen editor;

    AppendTextListener(ForumTopicListScreen editor) {
        this.editor = editor;
    }

    @Override
    public void onPaste2() {
        // With no clipboard text the paste does nothing.
        if (editor.hasClipboardText()) {
            String text = editor.getClipboardText();
            editor.inputEdit.setText(editor.inputEdit.getText().append(text));
        }
    }
}
