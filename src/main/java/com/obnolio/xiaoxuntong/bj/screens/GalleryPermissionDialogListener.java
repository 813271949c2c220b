/*
 * Turns the tip dialog's confirm button into a runtime permission request on the engine's
 * activity. The answer arrives at that activity.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;

/** Confirm of the personal page's gallery tip: asks for the storage permissions. */
class GalleryPermissionDialogListener implements DialogInterface.OnClickListener {
	final PersonalForumScreen owner;

	GalleryPermissionDialogListener(PersonalForumScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Both the permission array and the request code come from the same enum constant, so the
		// answer can be matched to this request.
		ActivityCompat.requestPermissions(owner.engine.getActivity(), MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getPermissions(), MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getRequestCode());
	}
}
