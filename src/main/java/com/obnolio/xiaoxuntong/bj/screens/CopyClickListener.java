/*
 * Dialog button handler that dials the text captured at construction, using the context of the
 * phone menu screen. The which argument is ignored, so any button that has this listener dials.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

class CopyClickListener implements android.content.DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		CommonUtil2.dialPhone(owner.screen.getContext(), text);
	}

	CopyClickListener(PhoneMenuScreen.MenuClickListener owner, String text)
	{
		this.owner = owner;
		this.text = text;
	}

	final PhoneMenuScreen.MenuClickListener owner;
	final String text;
}
