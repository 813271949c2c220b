/*
 * Dialog button handler on the forum publish screen that asks the system for the camera-photo
 * permissions. The result comes back to the activity under the request code taken from the same
 * CAMERA_PHOTO entry as the permission list.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class CameraPermissionDialogListener implements DialogInterface.OnClickListener {
    final ForumPublishTopicScreen screen;

    CameraPermissionDialogListener(ForumPublishTopicScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ActivityCompat.requestPermissions(screen.engine.getActivity(),
                MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getPermissions(),
                MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getRequestCode());
    }
}
