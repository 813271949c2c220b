/*
 * Asks for confirmation before wiping the notice text: a click opens an AlertDialog whose confirm
 * button runs ClearConfirmListener and whose cancel button runs CancelDialogListener.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class ClearContentClickListener implements View.OnClickListener {

	final NoticeSendFragment owner;

	ClearContentClickListener(NoticeSendFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(View view) {
		// Both dialog listeners receive this listener rather than the fragment, so
		// ClearConfirmListener reaches the content field through owner.owner.
		new AlertDialog.Builder(this.owner.getActivity())
				.setMessage("清空通知内容吗？")
				.setPositiveButton(StringIds.tip_dialog_confirm,
						new ClearConfirmListener(this))
				.setNegativeButton(StringIds.tip_dialog_cancel,
						new CancelDialogListener(this)).show();
	}
}
