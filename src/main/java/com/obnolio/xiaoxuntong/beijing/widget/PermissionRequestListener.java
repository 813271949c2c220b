/*
 * Dialog button handler that asks the system for the UPDATE_STORAGE permissions. It uses the
 * activity currently held by AppEngine and passes that request's own code, so the activity's
 * permission result can be matched to it.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionRequestListener implements DialogInterface.OnClickListener {
    final VersionUpdateDialog dialog;

    PermissionRequestListener(VersionUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both the clicked dialog and the button index are ignored.
        ActivityCompat.requestPermissions(AppEngine.getInstance().getActivity(), MPermissionUtil.PermissionRequest.UPDATE_STORAGE.getPermissions(), MPermissionUtil.PermissionRequest.UPDATE_STORAGE.getRequestCode());
    }
}
