/*
 * Handles a tap on a camera button by launching the system image-capture activity, with a fresh
 * output file URI stored on the host. It first checks that external storage is mounted. On Android
 * 6.0 and above it also checks camera permission. If the permission is missing, a stored
 * preference value decides which of the host's three permission dialogs is shown.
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

class CameraClickListener2 implements View.OnClickListener {
    private final CameraHost owner;

    CameraClickListener2(CameraHost owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Without mounted storage there is nowhere to write the photo, so the tap ends with a
        // toast and nothing is launched.
        if (!CommonUtil2.isExternalStorageMounted()) {
            Toast.makeText(owner.engine.getActivity(), owner.getString(StringIds.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
            return;
        }
        // Before Android 6.0 (M), permissions are granted at install time, so the capture intent
        // is sent straight away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The URI is kept on the host, where it remains after the camera activity returns;
            // request code 100 comes back with the result.
            owner.fileUri= owner.getOutputMediaFileUri(); // create a file to save the image
            intent.putExtra(MediaStore.EXTRA_OUTPUT, owner.fileUri); // set the image file name
            owner.engine.startActivityForResult2(intent, 100);
        } else {
            if (!MPermissionUtil.hasPermissions(owner.getContext(),
                    MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getPermissions())) {
                // Only an empty or missing value falls through to the normal permission dialog
                // below.
                String vale = PreferenceUtils.getInstance().get("child_info_camera_permission");
                if(!TextUtils.isEmpty(vale)){
                    // a trailing "#" marks a permanent refusal, otherwise the value is a timestamp
                    if(vale.endsWith("#")){
                        owner.requireCameraPermissionsDialogPermanent();
                        return;
                    }else{
                        // A value that is neither "#"-terminated nor numeric makes parseLong throw
                        // NumberFormatException.
                        long cureent = Long.parseLong(vale);
                        long now =  System.currentTimeMillis();
                        // This holds only while the stored time is not earlier than now. For
                        // example, stored 5000 and now 4000 gives -1000 and shows the "later"
                        // dialog. Once now passes the stored time, the code falls through to the
                        // normal dialog.
                        if((now - cureent) <= 0){
                            owner.requireCameraPermissionsDialogLater();
                            return;
                        }
                    }
                }
                owner.requireCameraPermissionsDialog();
                return;
            }else{
                // Permission is already granted, so this runs the same launch as the pre-M branch.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                owner.fileUri= owner.getOutputMediaFileUri(); // create a file to save the image
                intent.putExtra(MediaStore.EXTRA_OUTPUT, owner.fileUri); // set the image file name
                owner.engine.startActivityForResult2(intent, 100);
            }
        }
    }
}
