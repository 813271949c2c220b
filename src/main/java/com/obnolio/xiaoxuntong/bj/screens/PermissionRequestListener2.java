/*
 * Dialog button handler for the forum publish-topic screen that passes the engine's activity to
 * MPermissionUtil.openAppSettings when pressed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionRequestListener2 implements DialogInterface.OnClickListener{

    final ForumPublishTopicScreen owner;

    PermissionRequestListener2(ForumPublishTopicScreen screen) {
        owner = screen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MPermissionUtil.openAppSettings(owner.engine.getActivity());
    }
}
