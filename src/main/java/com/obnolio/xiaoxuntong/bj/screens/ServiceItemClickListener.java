/*
 * List item handler for GroupListFragment. It selects the group at the clicked position in
 * groupManager and shows screen 5.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class ServiceItemClickListener implements AdapterView.OnItemClickListener {
	final GroupListFragment owner;

	ServiceItemClickListener(GroupListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is used as an index into getGroups(), so that list must be in the
		// same order as the rows shown.
		ClassGroup group = owner.groupManager.getGroups().get(position);
		owner.groupManager.selectGroup(group);
		((BaseFragment) owner).engine.showScreen(5);
	}
}
