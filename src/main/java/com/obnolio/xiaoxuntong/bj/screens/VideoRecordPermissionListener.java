/*
 * Dialog button handler for the forum topic publish screen that asks the system for the
 * VIDEO_RECORD permission set; the request code from the same enum entry lets the activity match
 * the result when it arrives.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class VideoRecordPermissionListener implements DialogInterface.OnClickListener {
    final ForumPublishTopicScreen owner;

    VideoRecordPermissionListener(ForumPublishTopicScreen forumPublishTopicScreen) {
        this.owner = forumPublishTopicScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(((BaseFragment) this.owner).engine.getActivity(), MPermissionUtil.PermissionRequest.VIDEO_RECORD.getPermissions(), MPermissionUtil.PermissionRequest.VIDEO_RECORD.getRequestCode());
    }
}
