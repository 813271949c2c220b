/*
 * On a dialog click, puts the owning PersonalForumScreen's copiedText on the system clipboard. It
 * uses the engine activity's clipboard service.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class CopyTextClickListener2 implements DialogInterface.OnClickListener {
	final PersonalForumScreen owner;

	CopyTextClickListener2(PersonalForumScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ClipboardManager cm = (ClipboardManager) ((BaseFragment) owner).engine.getActivity().getSystemService(
				Context.CLIPBOARD_SERVICE);
		// copiedText is read at click time, so whatever the owner stored last is what gets copied.
		cm.setText(owner.copiedText);
	}
}
