/*
 * Dialog button handler whose click just dismisses the dialog it was clicked in.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DismissDialogListener3 implements DialogInterface.OnClickListener
{
    final PersonalForumScreen owner;

    DismissDialogListener3(PersonalForumScreen owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();
    }
}
