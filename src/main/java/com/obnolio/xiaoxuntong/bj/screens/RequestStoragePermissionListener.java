/*
 * Dialog button handler for MessageListScreen that asks the system for the READ_WRITE_STORAGE
 * permissions on the engine's activity.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class RequestStoragePermissionListener implements DialogInterface.OnClickListener {

    final MessageListScreen screen;

    RequestStoragePermissionListener(MessageListScreen screen) {
        this.screen = screen ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The permissions and the request code come from the same enum entry, so the activity's
        // permission result arrives under that entry's code.
        ActivityCompat.requestPermissions(((BaseFragment)screen).engine.getActivity(), MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getPermissions(), MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getRequestCode());

    }
}
