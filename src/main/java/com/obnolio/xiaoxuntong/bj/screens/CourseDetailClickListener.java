/*
 * Click listener bound to one Contact at construction; each click asks ContactDetailFragment to
 * show its popup for that contact.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;

class CourseDetailClickListener implements View.OnClickListener{
	
	private final ContactDetailFragment screen;
	private final Contact item;
	
	CourseDetailClickListener(ContactDetailFragment screen, Contact item){
		this.screen = screen;
		this.item = item;
	}

	@Override
	public void onClick(View v){
		screen.showContactPopup(item);
	}
	
}
