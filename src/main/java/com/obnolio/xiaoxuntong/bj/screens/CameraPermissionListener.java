/*
 * Dialog button handler that calls MPermissionUtil.openAppSettings with the forum publish screen's
 * activity. Whoever builds the dialog decides which button fires it and what the dialog says.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class CameraPermissionListener implements DialogInterface.OnClickListener {
    final ForumPublishTopicScreen screen;

    CameraPermissionListener(ForumPublishTopicScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MPermissionUtil.openAppSettings(screen.engine.getActivity());
    }
}
