/*
 * Starts the camera for UserInfoScreen once external storage is mounted, or else shows one of
 * three permission dialogs on the owner. Below Android M, and from M on when the CAMERA_PHOTO
 * permissions are already held, it creates an output URI on the owner and launches the capture
 * intent with request code 100. Otherwise a stored preference value picks the dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;

class CameraCaptureClickListener implements View.OnClickListener {

    final UserInfoScreen owner;

    CameraCaptureClickListener(UserInfoScreen owner) {
        this.owner = owner ;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtil2.isExternalStorageMounted()) {
            Toast.makeText(((BaseFragment)owner).engine.getActivity(), owner.getString(StringIds.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent cameraIntent;
        // Runtime permissions only exist from M on, so older devices go straight to the camera
        // without a check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            owner.fileUri = owner.getOutputMediaFileUri();
            // EXTRA_OUTPUT makes the camera app write the picture to the URI kept in
            // owner.fileUri.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, owner.fileUri);
            ((BaseFragment)owner).engine.startActivityForResult2(cameraIntent, 100);
        } else if (MPermissionUtil.hasPermissions(owner.getContext(), MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getPermissions())) {
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            owner.fileUri = owner.getOutputMediaFileUri();
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, owner.fileUri);
            ((BaseFragment)owner).engine.startActivityForResult2(cameraIntent, 100);

        } else {
            // An empty value leads to the normal dialog, and a value ending in '#' to the
            // permanent one. Any other value is read as a millisecond time: stored 5000 with now
            // at 4000 gives -1000, so the later dialog shows, while a past time falls through to
            // the normal dialog. A non-numeric value without '#' makes parseLong throw.
            String lastStoredValue = PreferenceUtils.getInstance().get("user_info_camera_permission");
            if (!TextUtils.isEmpty(lastStoredValue)) {
                if (lastStoredValue.endsWith("#")) {
                    owner.requireCameraPermissionsDialogPermanent();
                    return;
                }
                long interval = System.currentTimeMillis() - Long.parseLong(lastStoredValue);
                if (interval <= 0) {
                    owner.requireCameraPermissionsDialogLater();
                    return;
                }
            }
            owner.requireCameraPermissionsDialog();
        }
    }
}
