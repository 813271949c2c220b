/*
 * Click handler for the contact detail fragment's popup: it asks the engine to show screen 78,
 * then dismisses the fragment's popup window.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class DismissDialogClickListener2 implements View.OnClickListener{
    final ContactDetailFragment owner;

    DismissDialogClickListener2(ContactDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.engine.showScreen(78);
        owner.popupWindow.dismiss();
    }
}
