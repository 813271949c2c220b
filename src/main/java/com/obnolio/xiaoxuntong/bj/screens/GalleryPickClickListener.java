/*
 * Opens the system image picker for the user info screen, with result request code 200, after
 * checking storage and permissions. External storage must be mounted, or only a toast is shown.
 * Below API 23 runtime permissions do not exist, so the picker opens at once; on newer systems it
 * opens only when read/write storage permission is held. Otherwise a saved preference decides
 * which permission dialog variant the screen shows.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;

class GalleryPickClickListener implements View.OnClickListener {
    final UserInfoScreen owner;

    GalleryPickClickListener(UserInfoScreen userInfoScreen) {
        this.owner = userInfoScreen;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtil2.isExternalStorageMounted()) {
            Toast.makeText(((BaseFragment) this.owner).engine.getActivity(), this.owner.getString(StringIds.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
        } else if (Build.VERSION.SDK_INT < 23) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            ((BaseFragment) this.owner).engine.startActivityForResult2(intent, 200);
        } else if (MPermissionUtil.hasPermissions(this.owner.getContext(), MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getPermissions())) {
            Intent intent2 = new Intent();
            intent2.setType("image/*");
            intent2.setAction("android.intent.action.GET_CONTENT");
            ((BaseFragment) this.owner).engine.startActivityForResult2(intent2, 200);
        } else {
            // Either "<time>#" (denied permanently) or a timestamp before which the request is postponed
            String permissionTip = PreferenceUtils.getInstance().get("user_info_gallery_permission");
            // Nothing saved yet means this is the first request, so the normal dialog is shown.
            if (TextUtils.isEmpty(permissionTip)) {
                this.owner.requireGalleryPermissionsDialog();
            } else if (permissionTip.endsWith("#")) {
                this.owner.requireGalleryPermissionsDialogPermanent();
            } else if (System.currentTimeMillis() - Long.parseLong(permissionTip) > 0) {
                this.owner.requireGalleryPermissionsDialog();
            } else {
                this.owner.requireGalleryPermissionsDialogLater();
            }
        }
    }
}
