/*
 * Handler for UI updates on the contact screen. Message 1 redraws the adapter. Message 2 loads the
 * image path stored under "addr" into the large photo view, makes the top bar's left button close
 * the preview, and hides the progress indicator. Any other code is ignored.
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
class PhotoHandler extends Handler {

	final ContactScreen owner;
	
    PhotoHandler(ContactScreen owner) {
		this.owner = owner;
	}
	
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
        case 1:
		    this.owner.adapter.notifyDataSetChanged();
    		break;
        case 2:
        	// 显示大图
        	Bundle bundle = msg.getData();
        	String imgAddr = (String)bundle.get("addr");
        	// The size argument is the shorter screen side, for example 1080 on a 1080x1920
        	// screen.
        	this.owner.bitmap = ImageUtil.loadBitmap(imgAddr, Math.min(this.owner.screenWidth, this.owner.screenHeight));
        	this.owner.photoView.setImageBitmap(this.owner.bitmap);
        	this.owner.photoView.setVisibility(View.VISIBLE);
        	this.owner.topBar.getLeftBtn().setOnClickListener(new PreviewCloseListener(this));		
            this.owner.cancelInProgress();
        	break;
        }
    }
}
