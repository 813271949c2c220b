/*
 * Dialog button handler for the message list screen that sends the user to the app's system
 * settings page via MPermissionUtil, using the activity from the screen's engine.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class MediaPermissionDialogListener implements DialogInterface.OnClickListener {
    final MessageListScreen owner;

    MediaPermissionDialogListener(MessageListScreen messageListScreen) {
        this.owner = messageListScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MPermissionUtil.openAppSettings(((BaseFragment) this.owner).engine.getActivity());
    }
}
