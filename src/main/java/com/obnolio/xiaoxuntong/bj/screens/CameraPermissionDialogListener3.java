/*
 * Requests the camera-photo permissions from the host's activity when the dialog is clicked,
 * whichever button was pressed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

/**
 * @Title: CameraPermissionDialogListener3
 */
class CameraPermissionDialogListener3 implements DialogInterface.OnClickListener {

    final CameraHost owner;

    CameraPermissionDialogListener3(CameraHost owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The owner must be a BaseFragment at runtime or this cast throws. The result reaches the
        // activity under the CAMERA_PHOTO request code.
        ActivityCompat.requestPermissions(((BaseFragment) owner).engine.getActivity(),
            MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getPermissions(),
            MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getRequestCode());
    }
}
