/*
 * Save handler for the group name screen. A name containing a space is rejected with a toast. A
 * name ContactCache already has brings up a group-already-saved dialog. Any other name is sent in
 * a GroupInfoRequest, and a wait indicator is shown.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.obnolio.microschool.protocol.GroupInfoRequest;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;

class GroupNameClickListener implements View.OnClickListener {
    final GroupNameScreen screen;

    GroupNameClickListener(GroupNameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();

        String groupName = screen.nameEdit.getText().toString();
        // A space anywhere rejects the name: "Class A" fails and "ClassA" passes. Other
        // whitespace, such as a tab, is not checked here.
        if (groupName.indexOf(" ") >= 0) {
            Toast.makeText(view.getContext(), StringIds.tip_error_contain_space, Toast.LENGTH_SHORT).show();
            return;
        }
        if (ContactCache.getInstance().getGroupByName(groupName) == null) {
            GroupInfoRequest request = new GroupInfoRequest();
            request.command = 4693;
            // Command 4693 carries the default group's classId together with the new name.
            request.groupId = ContactCache.getInstance().getDefaultGroup().classId;
            request.groupName = groupName;
            screen.engine.sendToService(new ServiceRequest(1, 0L, request.encode()));
            screen.showInProgress(StringIds.wait, true, true);
        } else {
            new AlertDialog.Builder(context)
                    .setTitle(StringIds.tip).setMessage(StringIds.group_already_save)
                    .setNegativeButton(StringIds.yes, null).show();

        }
    }
}
