/*
 * Dialog button handler for ForumPublishTopicScreen that passes the owner's engine activity to
 * MPermissionUtil.openAppSettings; the dialog and button index are ignored.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionDialogClickListener implements DialogInterface.OnClickListener {

    final ForumPublishTopicScreen owner;

    PermissionDialogClickListener(ForumPublishTopicScreen owner) {
        this.owner = owner ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MPermissionUtil.openAppSettings(owner.engine.getActivity());
    }
}
