/*
 * Tap handler set on the top bar's left button while a large preview is open; a tap asks the
 * message list screen to clean up that preview.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class CleanupPreviewListener implements View.OnClickListener {
	
	final PreviewLoadHandler owner;
	
	CleanupPreviewListener(PreviewLoadHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.owner.cleanupPreview();
	}
}
