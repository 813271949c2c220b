/*
 * Dialog button handler that, whichever button is pressed, asks the system for the camera-photo
 * permission set, passing that request's code so the permission result callback can match it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class CameraPermissionListener3 implements
        DialogInterface.OnClickListener {

    final UserInfoScreen screen;

    CameraPermissionListener3(
            UserInfoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity mActivity = this.screen.engine.getActivity();
        ActivityCompat.requestPermissions(
                mActivity,
                MPermissionUtil.PermissionRequest.CAMERA_PHOTO
                        .getPermissions(),
                MPermissionUtil.PermissionRequest.CAMERA_PHOTO
                        .getRequestCode());
    }
}
