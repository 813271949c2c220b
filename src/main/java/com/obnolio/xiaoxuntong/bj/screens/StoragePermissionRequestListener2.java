/*
 * Dialog button handler for CameraHost that asks the system for the storage permissions listed in
 * MPermissionUtil's READ_WRITE_STORAGE entry. The engine's activity makes the request.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

class StoragePermissionRequestListener2 implements DialogInterface.OnClickListener {
	final CameraHost owner;

	StoragePermissionRequestListener2(CameraHost cameraHost) {
		this.owner = cameraHost;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The result comes back to the activity under the entry's request code, so its permission
		// callback must check for that code.
		ActivityCompat.requestPermissions(((BaseFragment) owner).engine.getActivity(),
				MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getPermissions(),
				MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getRequestCode());
	}
}
