/*
 * Opens a content picker for any image type, with request code 200, so a notice image can be
 * chosen. This happens only if external storage is mounted and the notice holds fewer than nine
 * images; each failed check shows its own short toast.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

class GalleryClickListener implements View.OnClickListener {

	final NoticeSendFragment owner;

	GalleryClickListener(NoticeSendFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(View view) {
		if (!CommonUtil2.isExternalStorageMounted()) {
			Toast.makeText(this.owner.engine.getActivity(),
					this.owner.getString(StringIds.tip_sdcard_cannot_use),
					Toast.LENGTH_SHORT).show();
		} else if (this.owner.noticeData.getImages().size() < 9) {
			// Reached only with 8 or fewer entries in the image list; at 9 the limit toast is
			// shown instead.
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction("android.intent.action.GET_CONTENT");
			this.owner.engine.startActivityForResult2(intent, 200);
		} else {
			Toast.makeText(
					this.owner.engine.getActivity(),
					this.owner
							.getString(StringIds.tip_can_not_publish_image_more),
					Toast.LENGTH_SHORT).show();
		}
	}

}
