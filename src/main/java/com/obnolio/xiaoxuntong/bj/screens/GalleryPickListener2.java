/*
 * Click listener that opens the system image picker for a forum post after checking external
 * storage and, from API 23 on, the read/write storage permissions. When permission is missing, a
 * value stored in preferences under a fixed key chooses which of the screen's three permission
 * dialogs is shown. The picker is started through the engine with request code 200 after the
 * screen's popup is dismissed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class GalleryPickListener2 implements android.view.View.OnClickListener {
    final ForumPublishTopicScreen screen;

    GalleryPickListener2(final ForumPublishTopicScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(final android.view.View v) {
// 判断sdcard是否可用
        if (!com.obnolio.xiaoxuntong.bj.util.CommonUtil2.isExternalStorageMounted()) {
            android.widget.Toast.makeText(screen.engine.getActivity(), screen.getString(StringIds.tip_sdcard_cannot_use), android.widget.Toast.LENGTH_SHORT).show();
            return;
        }

        // for android 6.0
        if (android.os.Build.VERSION.SDK_INT < 23) {
            // Below API 23 storage permissions are granted at install time, so the picker opens
            // with no runtime check.
            screen.dismissPopupWindow();

            android.content.Intent intent = new android.content.Intent();
            intent.setType("image/*");
            intent.setAction(android.content.Intent.ACTION_GET_CONTENT);
            screen.engine.startActivityForResult2(intent, 200);
            return;
        }

        if (!com.obnolio.xiaoxuntong.bj.util.MPermissionUtil.hasPermissions(screen.getContext(),
                com.obnolio.xiaoxuntong.bj.util.MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getPermissions())) {
            // The stored value is empty, a millisecond time, or a string ending in "#"; the "#"
            // suffix selects requireGalleryPermissionsDialogPermanent.
            String forumPublishKey = "forum_publish_gallery_permission";
            String reqTime = com.obnolio.xiaoxuntong.bj.util.PreferenceUtils.getInstance().get(forumPublishKey);
            if (!android.text.TextUtils.isEmpty(reqTime)) {
                if (reqTime.endsWith("#")) {
                    screen.requireGalleryPermissionsDialogPermanent();
                } else {
                    // A value without "#" is parsed as a long; example: stored 1000 and now 5000
                    // give 4000 > 0 and the normal dialog, while a stored time not yet reached
                    // gives the later variant.
                    long reqTimeLong = Long.parseLong(reqTime);
                    long nowTime = System.currentTimeMillis();
                    if (nowTime - reqTimeLong > 0) {
                        screen.requireGalleryPermissionsDialog();
                    } else {
                        screen.requireGalleryPermissionsDialogLater();
                    }
                }
            } else {
                // Nothing stored yet, so the normal permission dialog is shown.
                screen.requireGalleryPermissionsDialog();
            }
            return;
        }
        // Permission held: the same popup dismissal and picker launch as the pre-23 branch.
        screen.dismissPopupWindow();
        android.content.Intent intent = new android.content.Intent();
        intent.setType("image/*");
        intent.setAction(android.content.Intent.ACTION_GET_CONTENT);
        screen.engine.startActivityForResult2(intent, 200);
    }
}
