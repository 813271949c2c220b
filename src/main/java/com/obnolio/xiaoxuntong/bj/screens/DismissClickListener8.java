/*
 * Click handler that dismisses the owning contact screen's popup window, which must already exist.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class DismissClickListener8 implements View.OnClickListener
{
	DismissClickListener8(ContactScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		owner.popupWindow.dismiss();
	}

	final ContactScreen owner;
}
