/*
 * Opens screen 12 through the engine from the credits screen, passing false as the second
 * argument.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ShowPageListener
    implements android.view.View.OnClickListener
{

    ShowPageListener( CreditsFragment rl)
    {
    	owner = rl;
    }

    @Override
    public void onClick(View view)
    {
    	owner.engine.showScreen(12, false);
    }

	final CreditsFragment owner;
}
