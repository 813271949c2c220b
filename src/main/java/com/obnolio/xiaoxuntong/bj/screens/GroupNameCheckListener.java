/*
 * Click handler on the create-group screen. It rejects names that contain a space, warns in a
 * dialog when the local contact cache already has a group with that name, and otherwise selects a
 * local placeholder group and sends the create request to the service.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class GroupNameCheckListener implements View.OnClickListener {

	final CreateGroupScreen owner;

	GroupNameCheckListener(CreateGroupScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View View) {
		String groupName = owner.nameEdit.getText().toString();
		// A space anywhere rejects the name. For example, "my class" gives index 2, shows the
		// toast and returns.
		int index = groupName.indexOf(" ");
		if (index >= 0) {
			Toast.makeText(View.getContext(), StringIds.tip_error_contain_space,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The duplicate check only searches the local cache.
		if (com.obnolio.xiaoxuntong.bj.contact.ContactCache.getInstance().getGroupByName(
				groupName) != null) {
			new AlertDialog.Builder(View.getContext()).setTitle(StringIds.tip)
					.setMessage(StringIds.group_already_save)
					.setNegativeButton(StringIds.yes, null).show();
		} else {
			// A free name: the server creates the group (GroupUpdateRequest 4645) and gives its id.
			com.obnolio.xiaoxuntong.bj.contact.ContactCache.getInstance().selectGroup(
					new com.obnolio.xiaoxuntong.bj.contact.ClassGroup(0, groupName, (byte) 1, ""));
			com.obnolio.microschool.protocol.GroupUpdateRequest request = new com.obnolio.microschool.protocol.GroupUpdateRequest();
			request.command = 4645;
			request.groupName = groupName;
			owner.engine.sendToService(new com.obnolio.xiaoxuntong.bj.service.ServiceRequest(1, 0L, request.encode()));
			// The wait indicator is shown only after the request has been handed to the service.
			owner.showInProgress(StringIds.wait, true, true);
		}
	}
}
