/*
 * Upgrade button handler. If storage permission is already held it starts the upgrade. Otherwise
 * it reads the update_storage_permission preference. An empty value shows the permission request
 * dialog. A value ending in # shows the permanently-denied dialog. A numeric millisecond time that
 * is not yet in the past shows the later dialog.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.text.TextUtils;
import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;

/**
 * 外部存储权限申请点击事件监听器
 *
 */
class UpdateStorageClickListener implements View.OnClickListener {
    final VersionUpdateDialog dialog;

    UpdateStorageClickListener(VersionUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!MPermissionUtil.hasPermissions(dialog.getContext(), MPermissionUtil.PermissionRequest.UPDATE_STORAGE.getPermissions())) {
            String lastRequestTime = PreferenceUtils.getInstance().get("update_storage_permission");
            if (!TextUtils.isEmpty(lastRequestTime)) {
                if (lastRequestTime.endsWith("#")) {
                    dialog.showPermanentDeniedDialog();
                    return;
                }
                // Any value that does not end in # must be numeric, or parseLong throws
                // NumberFormatException.
                long timestamp = Long.parseLong(lastRequestTime);
                long now = System.currentTimeMillis();
                // The stored time acts as a not-before mark. For example, with stored 5000 and now
                // 4000 the difference is -1000, so the later dialog is shown.
                if (now - timestamp <= 0) {
                    dialog.showStoragePermissionLaterDialog();
                    return;
                }
            }
            dialog.showStoragePermissionDialog();
        } else {
            dialog.startUpgrade();
        }
    }
}
