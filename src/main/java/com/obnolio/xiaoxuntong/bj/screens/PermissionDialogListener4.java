/*
 * Responds to a press of any dialog button by opening the app's settings through MPermissionUtil,
 * with the camera host's engine activity as the context.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionDialogListener4 implements DialogInterface.OnClickListener {

    final CameraHost ucs;

    PermissionDialogListener4(CameraHost screen) {
        super();
        this.ucs = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MPermissionUtil.openAppSettings(ucs.engine.getActivity());
    }

}
