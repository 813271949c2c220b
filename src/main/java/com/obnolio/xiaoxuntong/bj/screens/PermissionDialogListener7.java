/*
 * Sends the UserInfoScreen's activity, taken from its BaseFragment engine, to
 * MPermissionUtil.openAppSettings whenever a button of the dialog it is attached to is clicked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionDialogListener7 implements android.content.DialogInterface.OnClickListener {
    final UserInfoScreen screen;

    PermissionDialogListener7(UserInfoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MPermissionUtil.openAppSettings(((BaseFragment) screen).engine.getActivity());
    }
}
