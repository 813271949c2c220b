/*
 * Opens the system content picker for an image for a new forum topic, once external storage is
 * mounted; it closes the owner's popup first.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

class ImagePickClickListener implements View.OnClickListener {

	final ForumSendTopicScreen owner;

	ImagePickClickListener(ForumSendTopicScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (!CommonUtil2.isExternalStorageMounted()) {
			Toast.makeText(owner.engine.getActivity(),
					owner.getString(StringIds.tip_sdcard_cannot_use),
					Toast.LENGTH_SHORT).show();
			return;
		}
		owner.dismissPopupWindow();
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 200 differs from the 100 that ImageCaptureClickListener uses for the
		// camera.
		owner.engine.startActivityForResult2(intent, 200);
	}

}
