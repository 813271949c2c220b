/*
 * Watches the chat input. When the whole input equals the clipboard text, ignoring case, and "PIC"
 * appears within its first three characters, the text after those three characters is sent as a
 * photo message and the input is emptied.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.text.Editable;
import android.text.TextWatcher;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class PicPrefixTextWatcher implements TextWatcher {
	
	final MessageListScreen owner;
	
	PicPrefixTextWatcher(MessageListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String tmpInput = s.toString();
		
		LogUtils2.logWarning("dcc", "afterTextChanged()");
		
		// The owner sets skipNextChange to let one edit pass without the check; resetting it here
		// means only that single change is skipped.
		if(this.owner.skipNextChange){
			this.owner.skipNextChange = false;
			return;
		}
		
		if(this.owner.hasClipboardText()){
			String clipboardString = this.owner.getClipboardText();
			if(clipboardString.equalsIgnoreCase(tmpInput)){
				if(clipboardString.length() >=3 &&
						clipboardString.substring(0, 3).contains("PIC")){
					this.owner.sendPhotoMessage(clipboardString.substring(3));
					this.owner.inputEdit.setText("");
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
		LogUtils2.logWarning("dcc", "beforeTextChanged()");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		LogUtils2.logWarning("dcc", "onTextChanged()");
	}	
}
