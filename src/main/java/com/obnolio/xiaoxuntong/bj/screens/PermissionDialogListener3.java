/*
 * A dialog button that opens the app's system settings page through MPermissionUtil, using the
 * activity of its MessageListScreen's engine; the button index is ignored.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionDialogListener3 implements DialogInterface.OnClickListener {

    final MessageListScreen screen;

    PermissionDialogListener3(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MPermissionUtil.openAppSettings(screen.engine.getActivity());
    }
}
