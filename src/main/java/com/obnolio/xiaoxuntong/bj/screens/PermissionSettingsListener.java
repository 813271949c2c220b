/*
 * Dialog button handler that sends the user to the app's settings page through MPermissionUtil,
 * with the CameraHost engine's activity as context.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionSettingsListener implements DialogInterface.OnClickListener {
    final CameraHost screen;

    PermissionSettingsListener(CameraHost screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MPermissionUtil.openAppSettings(this.screen.engine.getActivity());
    }
}
