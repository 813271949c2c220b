/*
 * Dialog button handler that opens this app's system settings page, using the activity held by the
 * send screen's engine, whatever button index is passed. The cast to BaseFragment reaches the
 * engine field that the screen inherits.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    final SendNoticeScreen screen;

    PermissionDialogClickListener(SendNoticeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface v, int which) {
        MPermissionUtil.openAppSettings(((BaseFragment)screen).engine.getActivity());
    }
}
