/*
 * Opens the file at the path captured at construction, after logging that path under the tag dcc.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class FilePathClickListener implements View.OnClickListener{
	private final AttachmentScreen screen;
	private final String filePath;
	
	FilePathClickListener(AttachmentScreen screen, String filePath){
		this.screen = screen;
		this.filePath = filePath;
	}

	@Override
	public void onClick(View v) {
		LogUtils2.logWarning("dcc", "filePath=" + this.filePath);
		// The engine's activity is passed to CommonUtil2.openFile together with the stored path.
		CommonUtil2.openFile(screen.engine.getActivity(), this.filePath);
	}
	
}
