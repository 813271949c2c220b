/*
 * Click handler that starts the system camera so the forum topic screen can attach a photo. Before
 * launching, it creates an output Uri, stores it on the owner as fileUri and passes it as the
 * output extra, with request code 100. On API 23 and above without camera permission, it shows one
 * of three permission dialogs instead, chosen from a saved preference value.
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

class CameraCaptureClickListener3 implements View.OnClickListener {
    final ForumPublishTopicScreen owner;

    CameraCaptureClickListener3(ForumPublishTopicScreen forumPublishTopicScreen) {
        this.owner = forumPublishTopicScreen;
    }

    @Override
    public void onClick(View view) {
        // Storage is checked first: with no mounted external storage, only a toast is shown and no
        // camera or permission step runs.
        if(!CommonUtil2.isExternalStorageMounted()) {
            Toast.makeText(this.owner.engine.getActivity(), this.owner.getString(StringIds.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
            return;
        }

        // Runtime permissions only exist from API 23, so older devices launch capture directly;
        // only this branch also dismisses the owner's popup window first.
        if(Build.VERSION.SDK_INT < 23) {
            this.owner.dismissPopupWindow();
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The same Uri object is stored on the owner and put in the intent, so the photo
            // location is known on the owner once the camera returns.
            this.owner.fileUri = this.owner.getOutputMediaFileUri();
            intent.putExtra("output", this.owner.fileUri);
            this.owner.engine.startActivityForResult2(intent, 100);
        }
        else {
            if(MPermissionUtil.hasPermissions(this.owner.getContext(), MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getPermissions())) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                this.owner.fileUri = this.owner.getOutputMediaFileUri();
                intent.putExtra("output", this.owner.fileUri);
                this.owner.engine.startActivityForResult2(intent, 100);
                return;
            }

            // A trailing "#" marks a permanent denial; otherwise the value is a timestamp.
            String savedState = PreferenceUtils.getInstance().get("forum_publish_camera_permission");
            // An empty or missing value skips both checks and falls through to the normal
            // permission dialog.
            if(!TextUtils.isEmpty(savedState)) {
                if(savedState.endsWith("#")) {
                    this.owner.requireCameraPermissionsDialogPermanent();
                    return;
                }

                // The 'later' dialog is shown while the stored time has not yet passed: stored
                // 5000, now 4000 gives -1000 <= 0. A non-numeric value without '#' makes parseLong
                // throw NumberFormatException.
                if(System.currentTimeMillis() - Long.parseLong(savedState) <= 0) {
                    this.owner.requireCameraPermissionsDialogLater();
                    return;
                }
            }

            // Reached with no saved value or once the stored time is in the past, such as stored
            // 4000 and now 5000.
            this.owner.requireCameraPermissionsDialog();
        }
    }
}
