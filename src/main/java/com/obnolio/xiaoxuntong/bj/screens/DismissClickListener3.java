/*
 * When the view is clicked, closes the dialog held by the fragment reached through the owning
 * AddContactClickListener.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class DismissClickListener3 implements View.OnClickListener {
    final AddContactClickListener owner;

    DismissClickListener3(AddContactClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void onClick(View view) {
        this.owner.fragment.dialog.dismiss();
    }
}
