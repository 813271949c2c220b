/*
 * A dialog button that asks the system for the read and write storage permissions, using the
 * permission list and request code from MPermissionUtil's READ_WRITE_STORAGE entry. The result
 * goes to the activity of the ForumPublishTopicScreen's engine under that request code.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class StoragePermissionRequestListener implements DialogInterface.OnClickListener {

    final ForumPublishTopicScreen screen;

    StoragePermissionRequestListener(ForumPublishTopicScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ActivityCompat.requestPermissions(screen.engine.getActivity(),
                MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getPermissions(),
                MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getRequestCode());
    }
}
