/*
 * Dialog click handler for the message list screen that asks Android to grant the camera-photo
 * permission set.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class CameraPermissionListener2 implements DialogInterface.OnClickListener{
    final MessageListScreen owner;

    CameraPermissionListener2(MessageListScreen screen) {
        owner = screen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String[] permissions = MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getPermissions();
        // Both the permissions and the request code come from the same enum entry, so the
        // activity's result callback can match this request by its code.
        ActivityCompat.requestPermissions(owner.engine.getActivity(), permissions, MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getRequestCode());
    }
}
