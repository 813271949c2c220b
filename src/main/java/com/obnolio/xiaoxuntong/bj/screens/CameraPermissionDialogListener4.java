/*
 * Dialog button listener for a PersonalForumScreen that, on any button, asks for the camera-photo
 * permissions through the owner's engine activity.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class CameraPermissionDialogListener4 implements DialogInterface.OnClickListener {
	final PersonalForumScreen owner;

	CameraPermissionDialogListener4(PersonalForumScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The request code from the same enum entry lets the activity match the permission result
		// to this request.
		ActivityCompat.requestPermissions(((BaseFragment)owner).engine.getActivity(), MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getPermissions(), MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getRequestCode());
	}
}
