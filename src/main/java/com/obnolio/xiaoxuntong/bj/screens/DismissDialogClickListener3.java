/*
 * Click handler that dismisses the owning ContactDetailFragment's popupWindow, which must exist,
 * as it is used without a null check.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class DismissDialogClickListener3 implements View.OnClickListener {

    final ContactDetailFragment owner;

    DismissDialogClickListener3(ContactDetailFragment owner) {
        this.owner = owner ;
    }

    @Override
    public void onClick(View v) {
        owner.popupWindow.dismiss();
    }
}
