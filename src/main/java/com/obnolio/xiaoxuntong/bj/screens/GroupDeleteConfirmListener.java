/*
 * Confirm handler for the group delete dialog. It encodes a request for the default group of the
 * contact cache, sends it to the service through the outer screen's engine, and shows a wait
 * indicator.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.microschool.protocol.GroupIdRequest;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;

class GroupDeleteConfirmListener implements DialogInterface.OnClickListener {
	final DeleteGroupClickListener owner;
	GroupDeleteConfirmListener(DeleteGroupClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GroupIdRequest message = new GroupIdRequest();
		message.command = 4673;
		// The group id always comes from the default group's classId, and the which argument is
		// not read.
		message.groupId = owner.owner.contactCache.getDefaultGroup().classId;
		ServiceRequest request = new ServiceRequest(1, 0, message
				.encode());
		owner.owner.engine.sendToService(request);
	    // 显示进度提示框
		owner.owner.showInProgress(StringIds.wait, true, true);
	}
}
