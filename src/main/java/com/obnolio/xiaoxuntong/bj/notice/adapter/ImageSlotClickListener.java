/*
 * Forwards a thumbnail tap, with its slot position and ImageView, to the adapter's
 * PhotoSlotListener.
 */
package com.obnolio.xiaoxuntong.bj.notice.adapter;

import android.view.View;
import android.widget.ImageView;

class ImageSlotClickListener implements View.OnClickListener 
{
	final int position;
	final ImageView imageView;
	final NoticeImageAdapter adapter;
	
	ImageSlotClickListener(NoticeImageAdapter adapter, int position, ImageView imageView)
	{
		this.adapter = adapter;
		this.position = position;
		this.imageView = imageView;
	}
	
	@Override
	public void onClick(View v) 
	{
		// adapter.listener is read at tap time, so setListener must be called on the adapter
		// before any slot is tapped.
		adapter.listener.onSlotClick(position, imageView);
	}

}
