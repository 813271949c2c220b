/*
 * Click handler that takes the contact returned by the owner's contact manager getSelf() and dials
 * that contact's phone number with the owning fragment's context.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

class ActionClickListener16 implements View.OnClickListener
{
	ActionClickListener16(ContactDetailFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		Contact contact = owner.contactManager.getSelf();
		CommonUtil2.dialPhone(owner.getContext(), contact.getPhone());
	}

	final ContactDetailFragment owner;
}
