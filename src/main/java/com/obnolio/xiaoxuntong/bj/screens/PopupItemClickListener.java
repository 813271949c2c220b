/*
 * Switches the receiver selection list to the popup entry the user tapped. It marks the entry
 * selected, closes the popup, loads that entry's contacts grouped by class into the contact
 * adapter, and shows the entry's name. An entry of view type 0 shows strangers; any other entry
 * picks a class or group by its position.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;

class PopupItemClickListener implements AdapterView.OnItemClickListener {

    final ReceiverSelectFragment owner;

    PopupItemClickListener(ReceiverSelectFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.groupSelectAdapter.setSelectedPosition(position);
        owner.groupSelectAdapter.notifyDataSetChanged();
        owner.classSelectPopWindow.dismiss();
        ClassGroup cg;
        if (owner.groupSelectAdapter.getItemViewType(position) == 0) {
            owner.contactAdapter.setItems(owner.groupByClass(owner.contactManager.getStrangers()));
        } else {
            // the popup lists the classes first, then the groups, after one leading item
            if (position < owner.contactManager.getClasses().size() + 1) {
                // With 3 classes, positions 1 to 3 give class indices 0 to 2, and position 4 goes
                // to group index 4 - 3 - 1 = 0.
                cg = owner.contactManager.getClasses().get(position - 1);
            } else {
                cg = owner.contactManager.getGroups().get(position - owner.contactManager.getClasses().size() - 1);
            }

            owner.contactAdapter.setItems(owner.groupByClass(cg.members));
        }
        owner.contactAdapter.setDisplayMode(0);
        owner.contactAdapter.setHideLetterHeaders(false);
        owner.contactAdapter.notifyDataSetChanged();
        owner.selectedGroupNameTv.setText(owner.groupSelectAdapter.getSelectedName());
    }
}
