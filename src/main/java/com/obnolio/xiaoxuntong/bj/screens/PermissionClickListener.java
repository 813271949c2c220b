package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionClickListener implements android.content.DialogInterface.OnClickListener {

    final PersonalForumScreen owner;

    PermissionClickListener(PersonalForumScreen personalforumscreen) {
        owner = personalforumscreen;
    }

    /**
     * Opens the app settings page from the owner's current activity. The button index is ignored.
     */
    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        MPermissionUtil.openAppSettings(((BaseFragment)owner).engine.getActivity());
    }
}
