/*
 * Dialog button handler that opens the system settings page for the app, using the publish
 * screen's activity; it does not check which button was pressed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionSettingClickListener implements DialogInterface.OnClickListener {

    final ForumPublishTopicScreen screen;

    PermissionSettingClickListener(ForumPublishTopicScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MPermissionUtil.openAppSettings(screen.engine.getActivity());
    }
}
