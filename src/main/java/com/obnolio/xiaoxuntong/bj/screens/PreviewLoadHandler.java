/*
 * Handler for the message list screen's image preview. Message 0 loads the bitmap at the "addr"
 * path into previewBitmap and shows it in the photo view. It then makes the top bar's left button
 * clean up the preview and hides the progress indicator. Other codes are ignored.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.ImageUtil;

/**
 * 显示大图
 */
class PreviewLoadHandler extends Handler {
	
	final MessageListScreen owner;
	
	PreviewLoadHandler(MessageListScreen owner) {
		this.owner = owner;
	}
	
    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 0) {
        	// 显示大图
        	Bundle bundle = msg.getData();
        	String imgAddr = (String)bundle.get("addr");
        	owner.previewBitmap = ImageUtil.loadBitmap(imgAddr, Math.min(owner.screenWidth, owner.screenHeight));
        	owner.photoView.setImageBitmap(owner.previewBitmap);
        	owner.photoView.setVisibility(View.VISIBLE);
        	owner.topBar.getLeftBtn().setOnClickListener(new CleanupPreviewListener(this));
            owner.cancelInProgress();
        }
    }
}
