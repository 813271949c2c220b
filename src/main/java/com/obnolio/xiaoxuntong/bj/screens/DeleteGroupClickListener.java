package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;

/**
 * The group detail's delete button: asks first; the confirm button sends the delete
 * (GroupDeleteConfirmListener), which reaches the screen through owner.
 */
class DeleteGroupClickListener implements View.OnClickListener {
	final GroupDetailFragment owner;

	DeleteGroupClickListener(GroupDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		new AlertDialog.Builder(owner.engine.getActivity()).setTitle(owner.getString(StringIds.tip))
				.setMessage(StringIds.confirm_delete_group)
				.setPositiveButton(owner.getString(StringIds.confirm), new GroupDeleteConfirmListener(this))
				.setNegativeButton(owner.getString(StringIds.cancel), null).show();
	}
}
