/*
 * Dialog button handler that opens the app's system settings through MPermissionUtil. It ignores
 * both the dialog and the which argument, so every button it is attached to acts the same way.
 */
package com.obnolio.xiaoxuntong.bj.qa;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionSettingsFallbackListener implements DialogInterface.OnClickListener {
	final TakePhotoAskScreen screen;

	PermissionSettingsFallbackListener(TakePhotoAskScreen screen) {
		super();
		this.screen = screen;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
					// launch the system permission setting page.
					MPermissionUtil.openAppSettings(screen.engine.getActivity());
				}};
