package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class PerformLongClickListener
    implements android.view.View.OnLongClickListener
{

    PerformLongClickListener( ContactListScreen.ContactAdapter contactadapter, int pos, View v)
    {
    	owner = contactadapter;
    	position = pos;
    	view = v;
    }

    // remember the long-pressed sub item, then forward the long click to the stored row view
    @Override
    public boolean onLongClick(View view)
    {
    	owner.screen.subIndex = position;
        this.view.performLongClick();
        // Returning false leaves this long click unconsumed.
        return false;
    }

	final ContactListScreen.ContactAdapter owner;
	final int position;
	final View view;
}
