/*
 * Item click handler for the contact list that dispatches on the tapped item's getSequence value.
 * Most values open another screen through the engine, some after first storing the selected group
 * or contact in the screen's contactData. A sequence 1 item that is a ParentContact is handled
 * differently: its child list is animated open or closed in place, and ExpandAnimationListener
 * flips the item's checked state when the animation ends.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.BaseItem;
import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ParentContact;
import com.obnolio.xiaoxuntong.beijing.widget.BottomMarginAnimation;

class ContactItemSelectListener implements AdapterView.OnItemClickListener {
    final ContactListScreen screen;

    ContactItemSelectListener(ContactListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        BaseItem data = (BaseItem) screen.adapter.getItem(index);
        // The tapped index is stored before any branch runs, so a sequence value that matches no
        // branch still updates screen.position and does nothing else.
        screen.position = index;
        if (data.getSequence() == 2) {
            screen.engine.showScreen(24);
        }else if(data.getSequence() == 6){
            // Sequence 6 shows a wait indicator, then opens screen 112 with the contact's user id.
            screen.showInProgress("请稍后", true, true);
            Contact contact = (Contact) data;
            screen.engine.showScreenWithId(112, contact.getUserId());
        }else if(data.getSequence() == 0) {
            ClassGroup group = (ClassGroup) data;
            // The group selection is stored before the screen switch.
            screen.contactData.selectGroup(group);
            screen.engine.showScreen(5);
        }else if(data.getSequence() == 1){
            if(data instanceof ParentContact){
                // expand or collapse the parent's child list
                View expandContainer = view.findViewById(ViewIds.expand_container_ll);
                ImageView expandControl = (ImageView) view.findViewById(ViewIds.contact_expand_control_iv);
                ParentContact parentContact = (ParentContact) data;
                // This animates the container's bottom margin over 500 ms; the listener changes
                // the item's state and icon only after the animation finishes.
                Animation animation = new BottomMarginAnimation(expandContainer, 500);
                animation.setAnimationListener(new ExpandAnimationListener(this, parentContact, expandControl));
                expandContainer.startAnimation(animation);
            }else{
                screen.contactData.selectContact((Contact) data);
                screen.engine.showScreen(7);
            }
        } else if(data.getSequence() == 3){
            Contact contact = (Contact) data;
            screen.contactData.selectContact(contact);
            screen.engine.showScreen(7);
        } else if(data.getSequence() == 4) {
            screen.engine.showScreen(92);
        }else if(data.getSequence() == 5){
            screen.engine.showScreen(93);
        }
    }
}
