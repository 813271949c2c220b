/*
 * A dialog button that opens the app's system settings page through MPermissionUtil, using the
 * activity of its UserInfoScreen's engine; the button index is ignored.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionSettingsDialogListener implements DialogInterface.OnClickListener {

    final UserInfoScreen screen;

    PermissionSettingsDialogListener(UserInfoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MPermissionUtil.openAppSettings(screen.engine.getActivity());
    }
}
