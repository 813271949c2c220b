/*
 * Removes one selected group from the receiver picker. The group is disabled and dropped from the
 * checked set, the group list is redrawn, its view leaves the selected-groups layout, and the
 * selected count is recomputed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;

class RemoveItemClickListener implements View.OnClickListener {
	final ReceiverItemClickListener owner;
	final ClassGroup item;
	final View itemView;
	RemoveItemClickListener(ReceiverItemClickListener owner, ClassGroup item,
			View view) {
		this.owner = owner;
		this.item = item;
		this.itemView = view;
	}
	
	@Override
	public void onClick(View v) {
		item.setEnabled(false);
		owner.payload.checkedGroups.remove(item);
		owner.payload.groupAdapter.notifyDataSetChanged();
		owner.payload.selectedGroupsLayout.removeView(itemView);
		owner.payload.refreshSelectedCount();
	}
}
