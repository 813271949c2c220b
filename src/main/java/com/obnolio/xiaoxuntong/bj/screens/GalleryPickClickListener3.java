/*
 * Opens the system image picker for the camera host when storage is mounted, and otherwise shows a
 * short toast. On API 23 and later it first checks read/write storage permissions. When they are
 * missing, a stored preference decides which permission dialog the host shows: the first-time one,
 * the permanent one, or the "later" one. The picker is started with request code 200 through the
 * host's engine.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;

class GalleryPickClickListener3 implements View.OnClickListener {
    final CameraHost screen;

    GalleryPickClickListener3(CameraHost userInfoChildFragment) {
        this.screen = userInfoChildFragment;
    }

    public void onClick(View view) {
        if (CommonUtil2.isExternalStorageMounted()) {
            Intent intent;
            // Below API 23 storage permissions are granted at install, so the picker opens without
            // a check.
            if (Build.VERSION.SDK_INT < 23) {
                intent = new Intent();
                intent.setType("image/*");
                intent.setAction("android.intent.action.GET_CONTENT");
                this.screen.engine.startActivityForResult2(intent, 200);
            } else if (MPermissionUtil.hasPermissions(this.screen.getContext(), MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getPermissions())) {
                intent = new Intent();
                intent.setType("image/*");
                intent.setAction("android.intent.action.GET_CONTENT");
                this.screen.engine.startActivityForResult2(intent, 200);
            } else {
                // Empty means the user was never asked; a value ending in "#" marks the permanent
                // case; otherwise the value is parsed as a millisecond timestamp.
                String str = PreferenceUtils.getInstance().get("child_info_gallery_permission");
                if (TextUtils.isEmpty(str)) {
                    this.screen.requireGalleryPermissionsDialog();
                } else if (str.endsWith("#")) {
                    this.screen.requireGalleryPermissionsDialogPermanent();
                } else {
                    long parseLong = Long.parseLong(str);
                    // A stored time already in the past gives the normal dialog again; a time
                    // still in the future shows the "later" dialog instead.
                    if (System.currentTimeMillis() - parseLong > 0) {
                        this.screen.requireGalleryPermissionsDialog();
                    } else {
                        this.screen.requireGalleryPermissionsDialogLater();
                    }
                }
            }
        } else {
            Toast.makeText(this.screen.engine.getActivity(), this.screen.getString(StringIds.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
        }
    }
}
