/*
 * Dialog button handler on the user info screen that asks the system for the read and write
 * storage permissions. The result reaches the activity under the request code from the same
 * READ_WRITE_STORAGE entry as the permission list.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class StoragePermissionDialogListener implements DialogInterface.OnClickListener {
    final UserInfoScreen screen;

    StoragePermissionDialogListener(UserInfoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ActivityCompat.requestPermissions(screen.engine.getActivity(),
                MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getPermissions(),
                MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getRequestCode());

    }
}
