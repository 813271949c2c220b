/*
 * Dialog button handler that sends the user to this app's system settings page, using the activity
 * held by the screen's engine.
 */
package com.obnolio.xiaoxuntong.bj.qa;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class PermissionDeniedListener implements DialogInterface.OnClickListener{
	final TakePhotoAskScreen screen;

	PermissionDeniedListener(TakePhotoAskScreen screen) {
		super();
		this.screen = screen;
	}

	@Override public void onClick(DialogInterface dialog, int which) {  // Take user to settings page.
					MPermissionUtil.openAppSettings(screen.engine.getActivity());
				}};
