/*
 * Dialog button handler that opens the app's system settings page through MPermissionUtil, using
 * the activity held by AppEngine; the clicked button is ignored.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionRetryListener implements DialogInterface.OnClickListener {
    final VersionUpdateDialog dialog;

    PermissionRetryListener(VersionUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MPermissionUtil.openAppSettings(AppEngine.getInstance().getActivity());
    }
}
