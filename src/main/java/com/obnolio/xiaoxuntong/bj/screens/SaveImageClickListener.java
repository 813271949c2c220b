/*
 * Saves the contact screen's image and then dismisses its popup window, in that order.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class SaveImageClickListener implements View.OnClickListener {

	final ContactScreen owner;
	
	SaveImageClickListener(ContactScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {

		owner.saveImage();
		owner.popupWindow.dismiss();
	}

}
