package com.obnolio.xiaoxuntong.bj.qa;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class CameraPermissionSettingsListener implements DialogInterface.OnClickListener {
	final TakePhotoAskScreen screen;

	CameraPermissionSettingsListener(TakePhotoAskScreen screen) {
		super();
		this.screen = screen;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
					// launch the system Settings page, so the user can grant the permission to the app.
					MPermissionUtil.openAppSettings(screen.engine.getActivity());
				}};
