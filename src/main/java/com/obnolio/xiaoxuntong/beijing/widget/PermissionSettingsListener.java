/*
 * Dialog button handler that sends the user to the app's system settings page through
 * MPermissionUtil, for the activity AppEngine currently holds.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionSettingsListener implements DialogInterface.OnClickListener {
    final VersionUpdateDialog dialog;

    PermissionSettingsListener(VersionUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MPermissionUtil.openAppSettings(AppEngine.getInstance().getActivity());
    }
}
