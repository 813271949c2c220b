/*
 * Handler that takes an image file path from the message object and decodes it through ImageUtil,
 * passing 768. It shows the result in the browser's photo view and hides the progress bar.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.ImageUtil;

class ThumbnailHandler extends Handler {

	private final ImageBrowserFragment holder;

	ThumbnailHandler(ImageBrowserFragment holder) {
		this.holder = holder;
	}

	@Override
	public void handleMessage(Message msg) {
		String srcFilePath = (String) msg.obj;
		// A null path leaves both the photo view and the progress bar unchanged.
		if (srcFilePath != null) {
			Bitmap bm = ImageUtil.loadBitmap(srcFilePath, 768);
			holder.photoView.setImageBitmap(bm);

			holder.progressBar.setVisibility(View.GONE);
		}
	}
}
