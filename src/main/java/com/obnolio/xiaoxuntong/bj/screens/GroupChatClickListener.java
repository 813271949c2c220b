/*
 * Opens the chat for the contact cache's default group. If the group has no members, it shows a
 * toast and stops. Otherwise it finds the existing conversation by class id and level, makes it
 * the current topic and shows screen id 11.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.GroupMessage;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;

import java.util.Date;

class GroupChatClickListener implements View.OnClickListener {
    final GroupDetailFragment owner;

    GroupChatClickListener(GroupDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(owner.contactCache.getDefaultGroup().members.size() == 0) {
            Toast.makeText(owner.mContext,
                    StringIds.group_no_memebers_tip,
                    Toast.LENGTH_SHORT).show();
        } else {
            ClassGroup group = owner.contactCache.getDefaultGroup();
            // The group's level is narrowed to short for both the lookup and the constructor, so
            // the same key is used in each.
            Conversation topic = MessageManager
                    .getInstance().findTopic(group.classId,
                            (short) group.level);
            // When no topic exists yet for this class and level, a new GroupMessage named after
            // the class is built, with its last-message time and creation time both set to now.
            if (topic == null) {
                topic = new GroupMessage(group.classId,
                        (short) group.level);
                topic.setName(group.className);
                topic.lastMessageTime = new Date(System.currentTimeMillis());
                topic.createTime = new Date(
                        System.currentTimeMillis());
            }
            MessageManager.getInstance().setCurTopic(
                    topic);
            owner.engine
                    .showScreen(11);
        }
    }
}
