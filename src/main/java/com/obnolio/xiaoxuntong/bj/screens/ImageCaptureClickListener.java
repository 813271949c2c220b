/*
 * Starts the camera to take a photo for a new forum topic, once external storage is mounted; it
 * closes the owner's popup first.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

class ImageCaptureClickListener implements View.OnClickListener {

	final ForumSendTopicScreen owner;

	ImageCaptureClickListener(ForumSendTopicScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Without mounted storage, only a toast is shown and no camera is started.
		if (!CommonUtil2.isExternalStorageMounted()) {
			Toast.makeText(owner.engine.getActivity(),
					owner.getString(StringIds.tip_sdcard_cannot_use),
					Toast.LENGTH_SHORT).show();
			return;
		}
		owner.dismissPopupWindow();
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT, the camera writes the picture to this URI. It is kept on the owner,
		// which outlives this call, for the result under request code 100.
		owner.fileUri = owner.getOutputMediaFileUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				owner.fileUri);
		owner.engine.startActivityForResult2(intent,
				100);
	}

}
