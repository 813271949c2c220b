/*
 * Handles a tap on an image's delete badge by opening a confirm dialog. ConfirmClickListener and
 * CancelClickListener read the position and adapter from this object.
 */
package com.obnolio.xiaoxuntong.bj.notice.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class DeleteImageClickListener implements View.OnClickListener
{
	/**
	 * Index into ImageSelector's list, fixed when NoticeImageAdapter bound the row.
	 */
	final int position;
	final NoticeImageAdapter adapter;
	
	DeleteImageClickListener(NoticeImageAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) 
	{
		new AlertDialog.Builder(adapter.context)
		.setMessage(adapter.context.getString(StringIds.delete_pic_confirm_tip))
		.setPositiveButton(StringIds.tip_dialog_confirm, new ConfirmClickListener(this))
		.setNegativeButton(StringIds.tip_dialog_cancel, new CancelClickListener(this))
		.show();
	}
}
