/*
 * Dialog button handler for CameraHost that opens the app's system settings page through
 * MPermissionUtil, using the engine's activity.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionDialogClickListener3 implements DialogInterface.OnClickListener {
	final CameraHost owner;

	PermissionDialogClickListener3(CameraHost owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MPermissionUtil.openAppSettings(((BaseFragment) owner).engine.getActivity());
	}
}
