/*
 * Opens a conversation for a tapped official account. The row's contact is added to the contact
 * manager. The existing conversation of type 100 for that user is reused, or a new one is built.
 * The conversation becomes the current topic and screen 11 is shown.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;

import java.util.Date;

class ForumItemClickListener implements AdapterView.OnItemClickListener {
    final OfficialAccountListFragment owner;

    ForumItemClickListener(OfficialAccountListFragment officialAccountListFragment) {
        owner = officialAccountListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Contact listContact = (Contact) owner.adapter.getItem(position);
        owner.contactManager.addContact(listContact);
        Conversation topic = MessageManager.getInstance().findTopic(listContact.getUserId(), (short) 100);
        // A new conversation takes the contact's name, and its last-message and creation times are
        // both set to the current moment.
        if (topic == null) {
            topic = new Conversation(listContact.getUserId(), (short) 100);
            topic.setName(listContact.getName());
            topic.lastMessageTime = new Date(System.currentTimeMillis());
            topic.createTime = new Date(System.currentTimeMillis());
        }
        MessageManager.getInstance().setCurTopic(topic);
        owner.engine.showScreen(11);
    }
}
