/*
 * Dialog button handler that opens the app's system settings page through MPermissionUtil. It does
 * the same whatever button index it receives.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionDialogClickListener2 implements DialogInterface.OnClickListener {
	final PersonalForumScreen owner;

	PermissionDialogClickListener2(PersonalForumScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MPermissionUtil.openAppSettings(owner.engine.getActivity());
	}
}
