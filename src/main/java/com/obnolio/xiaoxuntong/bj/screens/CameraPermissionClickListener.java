/*
 * Starts a photo capture when camera permission is granted or not needed; otherwise it picks one
 * of three permission dialogs from a stored preference value.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;

/**
 * @Title: CameraPermissionClickListener
 */
class CameraPermissionClickListener implements View.OnClickListener {

    final MessageListScreen.MessageListPanel wrapper;

    CameraPermissionClickListener(MessageListScreen.MessageListPanel wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View v) {
        // Below Android M, permissions are granted at install time, so the runtime check is
        // skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || MPermissionUtil.hasPermissions(
            wrapper.screen.getContext(),
            MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getPermissions())) {
            wrapper.screen.takePhoto();
        } else {
            String temp = PreferenceUtils.getInstance().get("message_list_camera_permission");
            if (!TextUtils.isEmpty(temp)) {
                // A value ending in '#' selects the permanent dialog. Any other non-empty value
                // must parse as a long, or Long.parseLong throws NumberFormatException.
                if (temp.endsWith("#")) {
                    wrapper.screen.requireCameraPermissionsDialogPermanent();
                    return;
                } else {
                    long time = Long.parseLong(temp);
                    // Stored 5000 and now 4000 gives -1000, so the later dialog shows. Once now
                    // passes the stored time, or nothing is stored, the plain dialog follows.
                    if (System.currentTimeMillis() - time <= 0) {
                        wrapper.screen.requireCameraPermissionsDialogLater();
                        return;
                    }
                }
            }
            wrapper.screen.requireCameraPermissionsDialog();
        }
    }
}
