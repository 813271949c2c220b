/*
 * Caps the rename input at 10 characters. Android calls onTextChanged before afterTextChanged: the
 * first records the text and has the owning rename screen refresh its confirm button. The second
 * checks that recorded text and, when it is too long, shows a tip and removes the character just
 * before the cursor.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class InputLengthLimitWatcher implements TextWatcher {

	private int	selectionStart	= -1;
	private int	selectionEnd	= -1;
	private CharSequence	text;
	final RenameFavoriteScreen owner;
	final View view;

	InputLengthLimitWatcher(final RenameFavoriteScreen owner,
			final View view) {
		super();
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = owner.nameInput.getSelectionStart();
        selectionEnd = owner.nameInput.getSelectionEnd();

        final int maxLength = 10;
        // For example, typing an eleventh character at the end leaves the cursor at 11, so
        // delete(10, 11) removes that character and the length drops back to 10.
        if (text.length() > maxLength) {
        	Context ctx = view.getContext();
        	int toastInfo = StringIds.limit_input_text_length_tip;
			Toast.makeText(ctx, toastInfo, Toast.LENGTH_SHORT).show();
        	
        	// 超出长度时删掉最后输入的字符
        	s.delete(selectionStart - 1, selectionEnd);
            int tempSelection = selectionEnd;
            owner.nameInput.setText(s);
            owner.nameInput.setSelection(tempSelection);
        }

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		text = s;
		owner.updateConfirmEnabled();
	}

}
