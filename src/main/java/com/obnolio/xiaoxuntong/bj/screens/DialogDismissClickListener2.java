/*
 * Click listener that only dismisses the ForumBrowseImageScreen's popup window, without saving
 * anything.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class DialogDismissClickListener2 implements View.OnClickListener{
	private final ForumBrowseImageScreen dialog;
	DialogDismissClickListener2(ForumBrowseImageScreen dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.popupWindow.dismiss();
	}
	
}
