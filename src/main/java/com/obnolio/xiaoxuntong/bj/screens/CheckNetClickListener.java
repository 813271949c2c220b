/*
 * Starts an attachment download on click, but only after checkOnlyNetConnected(true) passes; the
 * layout is made visible before startDownload is called.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class CheckNetClickListener implements View.OnClickListener{
	
	private final AttachmentScreen screen;
	
	CheckNetClickListener(AttachmentScreen screen){
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		if(!screen.checkOnlyNetConnected(true))
			return;
		
		screen.setLayoutVisible(true);
		screen.startDownload();
	}

	
}
