/*
 * Click listener that holds one Bitmap, fixed at construction, and passes it to
 * ForumPhotoSaveScreen.savePhoto on each click.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.graphics.Bitmap;
import android.view.View;

class BitmapClickListener implements View.OnClickListener{
	private final ForumPhotoSaveScreen screen;
	private final Bitmap bitmap;
	
	BitmapClickListener(ForumPhotoSaveScreen screen, Bitmap bitmap){
		this.screen = screen;
		this.bitmap = bitmap;
	}
	
	@Override
	public void onClick(View v) {
		this.screen.savePhoto(this.bitmap);
	}
	
}
