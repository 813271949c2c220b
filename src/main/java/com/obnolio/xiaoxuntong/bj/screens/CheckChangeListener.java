/*
 * Keeps three things in step when one child checkbox in the receiver picker changes: the child
 * contact's enabled flag, the fragment's shared checkedContacts list and the parent group's
 * checkbox. After the child is added or removed, the listener counts the group's enabled children
 * and sets the group checkbox to all, some or none. It then asks the fragment to refresh its
 * selected count.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obnolio.xiaoxuntong.bj.contact.ChildContact;
import com.obnolio.xiaoxuntong.bj.contact.ParentContact;

import java.util.Iterator;

class CheckChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final ReceiverSelectFragment.ContactListAdapter holder;
    final ChildContact item;
    final ParentContact group;
    final CheckBox checkBox;

    CheckChangeListener(ReceiverSelectFragment.ContactListAdapter holder, ChildContact item, ParentContact group, CheckBox checkBox) {
        this.holder = holder;
        this.item = item;
        this.group = group;
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            item.setEnabled(true);
            // The contains check keeps checkedContacts free of duplicates if the same child
            // reports checked more than once.
            if (!holder.fragment.checkedContacts.contains(item)) {
                holder.fragment.checkedContacts.add(item);
            }
        } else {
            item.setEnabled(false);
            if (holder.fragment.checkedContacts.contains(item)) {
                holder.fragment.checkedContacts.remove(item);
            }
        }
        // Counts the group's enabled children after this child's flag has already been updated
        // above, so the count includes the current change.
        int selectedNums = 0;
        Iterator<ChildContact> ids = group.getChildren().iterator();
        while (ids.hasNext()) {
            ChildContact id = ids.next();
            if (id.isEnabled()) {
                selectedNums++;
            }
        }
        // Example with three children: 3 enabled gives a checked, enabled group box; 1 or 2 gives
        // an unchecked, disabled box; 0 gives an unchecked box that is enabled again. An empty
        // group compares 0 with 0 and takes the first branch.
        if (selectedNums == group.getChildren().size()) {
            checkBox.setEnabled(true);
            checkBox.setChecked(true);
            group.setEnabled(true);
        } else if (selectedNums >= 1) {
            checkBox.setChecked(false);
            checkBox.setEnabled(false);
            group.setEnabled(false);
        } else {
            checkBox.setChecked(false);
            checkBox.setEnabled(true);
            group.setEnabled(false);
        }
        holder.fragment.refreshSelectedCount();
    }
}
