/*
 * Sends the engine back one screen from the about screen on click.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineCallListener
implements android.view.View.OnClickListener
{

    EngineCallListener( AboutFragment r)
    {
    	owner = r;
    }

    @Override
    public void onClick(View view)
    {
    	owner.engine.goBack();
    }

	final AboutFragment owner;
}
