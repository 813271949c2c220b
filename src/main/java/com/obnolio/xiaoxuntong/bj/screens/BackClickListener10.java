/*
 * Click handler that forwards every click to the owning contact list screen's onBack().
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class BackClickListener10 implements View.OnClickListener
{
	BackClickListener10(ContactListScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		owner.onBack();
	}

	final ContactListScreen owner;
}
