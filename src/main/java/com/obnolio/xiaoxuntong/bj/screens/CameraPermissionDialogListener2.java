/*
 * Dialog button handler for the forum topic publish screen that opens the app's system settings
 * page through MPermissionUtil, using the activity held by the screen's engine.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class CameraPermissionDialogListener2 implements DialogInterface.OnClickListener {
    final ForumPublishTopicScreen owner;

    CameraPermissionDialogListener2(ForumPublishTopicScreen forumPublishTopicScreen) {
        this.owner = forumPublishTopicScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MPermissionUtil.openAppSettings(((BaseFragment) this.owner).engine.getActivity());
    }
}
