/*
 * Dialog button handler for the message list screen that passes the engine's activity to
 * MPermissionUtil.openAppSettings when pressed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionDialogListener2 implements DialogInterface.OnClickListener{
    final MessageListScreen owner;

    PermissionDialogListener2(MessageListScreen screen) {
        owner = screen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MPermissionUtil.openAppSettings(owner.engine.getActivity());
    }
}
