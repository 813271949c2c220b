/*
 * Dialog confirm handler that, whichever button index it receives, opens the app's settings page
 * through the activity of the send screen's engine; the engine field is reached through
 * BaseFragment.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionDialogConfirmListener implements DialogInterface.OnClickListener {
    final SendNoticeScreen screen;

    PermissionDialogConfirmListener(SendNoticeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface v, int which) {
        MPermissionUtil.openAppSettings(((BaseFragment)screen).engine.getActivity());
    }
}
