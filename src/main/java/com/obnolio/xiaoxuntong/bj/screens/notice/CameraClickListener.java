/*
 * Starts the camera for a notice photo. It first checks that external storage is mounted and that
 * the notice's image list holds at most nine entries, and shows a short toast when either check
 * fails. The output file URI is created and kept on the fragment before the capture request, with
 * code 100, is launched.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

class CameraClickListener implements View.OnClickListener {

	final NoticeSendFragment owner;

	CameraClickListener(NoticeSendFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(View view) {
		// Storage is checked first, so with no mounted storage the image count is never looked at.
		if (!CommonUtil2.isExternalStorageMounted()) {
			Toast.makeText(this.owner.engine.getActivity(),
					this.owner.getString(StringIds.tip_sdcard_cannot_use),
					Toast.LENGTH_SHORT).show();
		} else if (this.owner.noticeData.getImages().size() <= 9) {
			// Reached only when the list size is 9 or less: with 9 entries the camera still opens,
			// and with 10 the else branch shows the limit toast.
			Intent intent = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			// The URI is stored in owner.fileUri and passed as the "output" extra, which is the
			// key the capture action reads as the destination for the full-size picture.
			this.owner.fileUri = this.owner.getOutputMediaFileUri();
			intent.putExtra("output", this.owner.fileUri);
			this.owner.engine.startActivityForResult2(intent, 100);
		} else {
			Toast.makeText(
					this.owner.engine.getActivity(),
					this.owner
							.getString(StringIds.tip_can_not_publish_image_more),
					Toast.LENGTH_SHORT).show();
		}
	}

}
