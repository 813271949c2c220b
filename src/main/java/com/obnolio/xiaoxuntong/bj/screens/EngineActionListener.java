/*
 * Navigates back through the engine when clicked on the contact detail screen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineActionListener
implements android.view.View.OnClickListener
{

    EngineActionListener( ContactDetailFragment2 zj)
    {
    	owner = zj;
    }

    @Override
    public void onClick(View view)
    {
    	owner.engine.goBack();
    }

	final ContactDetailFragment2 owner;
}
