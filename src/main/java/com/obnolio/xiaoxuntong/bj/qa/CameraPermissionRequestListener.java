/*
 * Dialog button handler that asks the system for the camera photo permissions on the screen's
 * activity. The grant result comes back to that activity under the CAMERA_PHOTO request code from
 * MPermissionUtil.
 */
package com.obnolio.xiaoxuntong.bj.qa;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class CameraPermissionRequestListener implements DialogInterface.OnClickListener{
	final TakePhotoAskScreen screen;

	CameraPermissionRequestListener(TakePhotoAskScreen screen) {
		super();
		this.screen = screen;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
					ActivityCompat.requestPermissions(
							screen.engine.getActivity(),
							MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getPermissions(),
							MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getRequestCode()
					);
				}};
