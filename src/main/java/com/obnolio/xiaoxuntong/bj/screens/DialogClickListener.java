/*
 * Dialog button handler for the user-info screen: it logs which button was pressed and then calls
 * saveSex, whichever button it was.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class DialogClickListener implements DialogInterface.OnClickListener { 

    final UserInfoScreen owner;

    DialogClickListener(final UserInfoScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        // The which value is only logged; saveSex receives no argument from it.
        LogUtils2.logWarning("dcc", "which=" + which);
        owner.saveSex();
    }
}
