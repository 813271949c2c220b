/*
 * When clicked, saves the image to the gallery and then closes the image popup of its
 * MessageListScreen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ConfirmDismissListener implements View.OnClickListener {

    final MessageListScreen owner;

    ConfirmDismissListener(MessageListScreen owner) {
	this.owner = owner;
    }

    @Override
    public void onClick(View v) {
	owner.saveImageToGallery();
	owner.imagePopup.dismiss();
    }

}
