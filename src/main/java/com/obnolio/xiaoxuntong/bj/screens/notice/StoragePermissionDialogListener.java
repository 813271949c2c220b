/*
 * Dialog button handler that asks the system for the read and write storage permissions. The
 * answer returns to the activity's onRequestPermissionsResult under the request code from
 * MPermissionUtil's READ_WRITE_STORAGE entry.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class StoragePermissionDialogListener implements DialogInterface.OnClickListener {
    final SendNoticeScreen owner;

    StoragePermissionDialogListener(SendNoticeScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(owner.engine.getActivity(),
            MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getPermissions(),
            MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getRequestCode());
    }
}
