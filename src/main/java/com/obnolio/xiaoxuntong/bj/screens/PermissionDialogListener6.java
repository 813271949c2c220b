/*
 * Dialog button handler that passes the forum screen's activity to
 * MPermissionUtil.openAppSettings, whichever button was pressed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionDialogListener6 implements DialogInterface.OnClickListener{
    final PersonalForumScreen owner;

    PermissionDialogListener6(PersonalForumScreen ref) { this.owner = ref; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MPermissionUtil.openAppSettings(owner.engine.getActivity());
    }
}
