/*
 * Handles a paste in the notice editor by appending the clipboard text, when there is any, to the
 * content field.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.text.Editable;

import com.obnolio.xiaoxuntong.beijing.widget.MSEditText;

class PasteCallback implements MSEditText.PasteListener {

	final NoticeSendFragment owner;

	PasteCallback(NoticeSendFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onPaste2() {
		if (this.owner.hasClipboardText()) {
			String str = this.owner.getClipboardText();
			Editable text = this.owner.content.getText();
			// append adds the text at the end of the existing content wherever the cursor is, and
			// the changed Editable is then set back on the field.
			this.owner.content.setText(text.append(str));
		}
	}
}
