/*
 * On click, saves the image first and then dismisses the browse screen's popup window.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ConfirmDialogClickListener3 implements View.OnClickListener{
	private final ForumBrowseImageScreen dialog;
	ConfirmDialogClickListener3(ForumBrowseImageScreen dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.saveImage();
		dialog.popupWindow.dismiss();
	}
	
}
