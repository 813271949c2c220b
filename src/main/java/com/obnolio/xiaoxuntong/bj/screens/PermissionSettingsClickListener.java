/*
 * Dialog button handler for MessageListScreen that reaches the engine through a BaseFragment cast
 * and passes its activity to MPermissionUtil.openAppSettings; the dialog and button index are
 * ignored.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionSettingsClickListener implements DialogInterface.OnClickListener {

    final MessageListScreen owner;

    PermissionSettingsClickListener(MessageListScreen owner) {
        this.owner = owner ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MPermissionUtil.openAppSettings(((BaseFragment)owner).engine.getActivity());
    }
}
