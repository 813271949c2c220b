/*
 * Confirm button of the receiver selection screen: it accepts the choice only when at least one
 * member is selected, then stores the tree in NoticeSession and goes back.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.notice.NoticeSession;

class ConfirmClickListener implements View.OnClickListener {

	final SelectReceiverContactScreen owner;

	ConfirmClickListener(SelectReceiverContactScreen screen) {
		this.owner = screen;
	}

	@Override
	public void onClick(View view) {
		// SelectionChangeListener rebuilds selectedCount on every selection change. With zero, a
		// long toast asks the user to pick receivers and the screen stays open. The full rootGroup
		// is what gets stored, not selectedList.
		if (this.owner.selectedCount > 0) {
			NoticeSession.getInstance().setNode(this.owner.rootGroup);
			this.owner.engine.goBack();
		} else
			Toast.makeText(this.owner.context,
					StringIds.select_recv_contact_tip,
					Toast.LENGTH_LONG).show();

	}
}
