/*
 * Toggles the checkbox of a tapped row on the receiver selection screen. A parent row acts as a
 * switch for its children: checking it enables each child and adds it to the screen's
 * checkedContacts, while unchecking disables and removes them; the adapter is then redrawn and the
 * selected count refreshed. Any other row only flips its own checkbox and leaves checkedContacts
 * and the count unchanged.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.ChildContact;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ParentContact;

import java.util.Iterator;

class ItemCheckToggleListener implements AdapterView.OnItemClickListener {

    final ReceiverSelectFragment screen;

    ItemCheckToggleListener(ReceiverSelectFragment screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        CheckBox isSelect = (CheckBox) v.findViewById(ViewIds.is_select);
        // The contact comes from the checkbox tag, so the adapter must set that tag when it binds
        // each row.
        Contact contact = (Contact) isSelect.getTag();
        if (contact instanceof ParentContact) {
            ParentContact parentContact = (ParentContact) contact;

            if (isSelect.isChecked()) {
                isSelect.setChecked(false);
                Iterator<ChildContact> itchildren = parentContact.getChildren().iterator();
                while (itchildren.hasNext()) {
                    ChildContact childCon = itchildren.next();
                    childCon.setEnabled(false);
                    // The contains guards here and in the other branch keep a child from being
                    // listed twice, however often its parent is toggled.
                    if (screen.checkedContacts.contains(childCon)) {
                        screen.checkedContacts.remove(childCon);
                    }
                }
                parentContact.setEnabled(false);
            } else {
                isSelect.setChecked(true);
                Iterator<ChildContact> itchildren = parentContact.getChildren().iterator();
                while (itchildren.hasNext()) {
                    ChildContact childCon = itchildren.next();
                    childCon.setEnabled(true);
                    if (!screen.checkedContacts.contains(childCon)) {
                        screen.checkedContacts.add(childCon);
                    }
                }
                parentContact.setEnabled(true);
            }

            // A redraw is needed because the children's state was changed in the model, not in
            // their row views.
            screen.contactAdapter.notifyDataSetChanged();
            screen.refreshSelectedCount();
        } else {
            if (isSelect.isChecked()) {
                isSelect.setChecked(false);
            } else {
                isSelect.setChecked(true);
            }
        }
    }
}
