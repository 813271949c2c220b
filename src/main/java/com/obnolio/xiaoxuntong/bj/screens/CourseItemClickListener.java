/*
 * Opens screen 7 for a tapped member of the contact cache's default group.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;

class CourseItemClickListener implements AdapterView.OnItemClickListener{
	
	private final GroupDetailFragment screen;
	
	CourseItemClickListener(GroupDetailFragment screen){
		this.screen = screen;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the default group's members directly, so the list must show them in
		// that same order; a null entry is ignored.
		Contact contact =  screen.contactCache.getDefaultGroup().members.get(position);
		if(contact != null){
			// The contact is stored as pending on the ContactCache singleton before screen 7 is
			// shown.
			ContactCache.getInstance().setPendingContact(contact);
			screen.engine.showScreen(7);
		}
	}
	
}
