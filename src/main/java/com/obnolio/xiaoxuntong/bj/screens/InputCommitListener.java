/*
 * Paste hook for the forum input. When the clipboard has text, it is appended to the end of the
 * existing text.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.beijing.widget.MSEditText;

class InputCommitListener implements MSEditText.PasteListener {

	final PersonalForumScreen owner;

	InputCommitListener(PersonalForumScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onPaste2() {
		if (owner.hasClipboardText()) {
			String string = owner.readClipboardText();
			owner.inputEditText.setText(owner.inputEditText.getText().append(
					string));
		}
	}
}
