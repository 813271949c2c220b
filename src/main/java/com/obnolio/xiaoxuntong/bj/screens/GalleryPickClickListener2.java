/*
 * Opens the image picker for the personal forum screen after checking external storage and, from
 * Android 6.0 on, the read/write storage permission. Without the permission it picks one of three
 * explanation dialogs from a saved preference value: a value ending in '#' means permanently
 * refused, a timestamp not yet passed means ask later, and anything else, including no value,
 * gives the normal request dialog.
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

class GalleryPickClickListener2 implements View.OnClickListener {
        final PersonalForumScreen screen;

        GalleryPickClickListener2(PersonalForumScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View view) {
            // Without mounted external storage the user gets a short toast and nothing else
            // happens.
            if (!CommonUtil2.isExternalStorageMounted()) {
                Toast.makeText(this.screen.engine.getActivity(),
                        this.screen.getString(StringIds.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
                return;
            }
            //Android6.0之后需要动态申请存储权限
            if (Build.VERSION.SDK_INT < 23) {
                this.screen.dismissPopupWindow();
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Both picker paths use request code 200, so the result arrives with the same code
                // either way.
                this.screen.engine.startActivityForResult2(intent, 200);
            }
            //Android6.0以上
            else if (MPermissionUtil.hasPermissions(
                    this.screen.getContext(),
                    MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE
                            .getPermissions())) {
                this.screen.dismissPopupWindow();
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                this.screen.engine.startActivityForResult2(intent, 200);
            } else {
                // A non-empty value not ending in '#' goes to Long.parseLong, which throws
                // NumberFormatException if it is not a number.
                String endTime = PreferenceUtils.getInstance().get(
                        "forum_personal_gallery_permission");
                if (!TextUtils.isEmpty(endTime)) {
                    if (endTime.endsWith("#"))// 永久禁止
                    {
                        this.screen.requireGalleryPermissionsDialogPermanent();
                        return;
                    }
                    // Example: a stored 1000 with current time 900 gives -100, not yet due, so the
                    // later dialog shows; at 1001 the difference is 1 and the normal dialog is
                    // used.
                    if (System.currentTimeMillis() - Long.parseLong(endTime) <= 0)// 尚未到可再次提示的时间
                    {
                        this.screen.requireGalleryPermissionsDialogLater();
                        return;
                    }
                }
                this.screen.requireGalleryPermissionsDialog();

            }
        }
    }
