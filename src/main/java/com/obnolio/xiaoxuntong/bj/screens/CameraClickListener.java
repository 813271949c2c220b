/*
 * Handles the camera button on the personal forum screen. It first checks external storage, then
 * starts the system camera with request code 100 and has it write to a file URI kept on the
 * screen. Below API 23 it starts the camera straight away. From API 23 on it needs the
 * camera-photo permissions; without them it picks one of three permission dialogs based on a
 * stored preference value.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;

class CameraClickListener implements View.OnClickListener { 

    final PersonalForumScreen owner;

    CameraClickListener(final PersonalForumScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {

        // Without mounted external storage there is nowhere to write the photo, so the user only
        // sees a short toast.
        if (!CommonUtil2.isExternalStorageMounted()) {

            final Toast toast = Toast
                    .makeText(
                            owner.engine.getActivity(),
                            owner.getString(StringIds.tip_sdcard_cannot_use),
                            Toast.LENGTH_SHORT);

            toast.show();
        } else {

            // Runtime permissions exist only from API 23, so older devices skip the check; only
            // this branch dismisses the popup window first.
            if (Build.VERSION.SDK_INT < 23) {

                owner.dismissPopupWindow();

                final Intent cameraIntent = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // The URI is stored on the owner before launch so the result handling for request
                // code 100 can find the saved image.
                owner.fileUri = owner.getOutputMediaFileUri(); // create a file to save the image
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, owner.fileUri); // set the image file name
                owner.engine.startActivityForResult2(cameraIntent, 100);
            } else {
                if (MPermissionUtil.hasPermissions(owner.getContext(), MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getPermissions())) {

                    final Intent cameraIntent = new Intent(
                            android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    owner.fileUri = owner.getOutputMediaFileUri(); // create a file to save the image
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, owner.fileUri); // set the image file name
                    owner.engine.startActivityForResult2(cameraIntent, 100);

                } else {
                    // The stored value is either empty, a string ending in "#", or a millisecond
                    // timestamp parsed below.
                    String value = PreferenceUtils.getInstance().get("forum_personal_camera_permission");
                    if (!TextUtils.isEmpty(value)) {
                        // A trailing "#" selects the permanent-denial dialog.
                        if (value.endsWith("#")) {
                            owner.requireCameraPermissionsDialogPermanent();
                        } else {
                            // A value that is neither empty, "#"-terminated nor numeric makes
                            // parseLong throw NumberFormatException.
                            long last = Long.parseLong(value);
                            // A stored time in the past shows the normal request dialog; for
                            // example, last = now - 5000 gives 5000 > 0. A time at or after now
                            // shows the "later" dialog instead.
                            if (System.currentTimeMillis() - last > 0) {
                                owner.requireCameraPermissionsDialog();
                            } else {
                                owner.requireCameraPermissionsDialogLater();
                            }
                        }
                    } else {
                        owner.requireCameraPermissionsDialog();
                    }
                }

            }
        }
    }
}
