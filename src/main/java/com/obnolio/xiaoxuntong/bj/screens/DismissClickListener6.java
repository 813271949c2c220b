/*
 * Closes the status popup of a MessageStateScreen on click; statusPopupWindow must already exist
 * when the click arrives.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class DismissClickListener6 implements android.view.View.OnClickListener {

    final MessageStateScreen screen;

    DismissClickListener6(MessageStateScreen messagestatescreen) {
        screen = messagestatescreen;
    }

    @Override
    public void onClick(View v) {
        screen.statusPopupWindow.dismiss();
    }
}
