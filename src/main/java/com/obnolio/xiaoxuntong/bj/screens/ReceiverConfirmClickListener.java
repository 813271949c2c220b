package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.GroupMessage;
import com.obnolio.xiaoxuntong.bj.message.MemberListMessage;

import java.util.Date;
import java.util.LinkedHashSet;

/**
 * The receiver chooser's OK button: what is checked becomes the conversation the chat screen (11)
 * opens with. One class or group (mode 0) or one contact (mode 1) is its own conversation, the
 * known one or a new one; several make a member-list conversation of everyone they hold. The
 * checks are reset in the contact book for the next choice.
 */
class ReceiverConfirmClickListener implements View.OnClickListener {
    final ReceiverSelectFragment owner;

    ReceiverConfirmClickListener(ReceiverSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Conversation topic;
        if (owner.mode == 0 && owner.checkedGroups.size() == 1) {
            ClassGroup group = owner.checkedGroups.get(0);
            topic = owner.messageManager.findTopic(group.classId, group.level);
            if (topic == null) {
                topic = new GroupMessage(group.classId, group.level);
                topic.setName(group.className);
            }
        } else if (owner.mode == 1 && owner.checkedContacts.size() == 1) {
            Contact contact = owner.checkedContacts.get(0);
            topic = owner.messageManager.findTopic(contact.getUserId(), (short) 100);
            if (topic == null) {
                topic = new Conversation(contact.getUserId(), (short) 100);
                topic.setName(contact.getName());
            }
        } else {
            LinkedHashSet<Long> ids = new LinkedHashSet<Long>();
            if (owner.mode == 0) {
                for (ClassGroup group : owner.checkedGroups) {
                    for (Contact member : group.members) {
                        ids.add(member.getUserId());
                    }
                }
            } else {
                for (Contact contact : owner.checkedContacts) {
                    ids.add(contact.getUserId());
                }
            }
            long[] members = new long[ids.size()];
            int i = 0;
            for (long id : ids) {
                members[i++] = id;
            }
            topic = new MemberListMessage(0, members);
        }
        if (topic.lastMessageTime == null) {
            topic.lastMessageTime = new Date(System.currentTimeMillis());
        }
        owner.messageManager.setCurTopic(topic);
        owner.clearAllSelections();
        owner.engine.showScreen(11, false);
    }
}
