/*
 * Closes the dialog owned by the screen behind the enclosing verify listener, without sending
 * anything.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class DismissPopupListener
implements android.view.View.OnClickListener
{

    DismissPopupListener( VerifyClickListener verifyclicklistener)
    {
    	owner = verifyclicklistener;
    }

    @Override
    public void onClick(View view)
    {
    	owner.owner.dialog.dismiss();
    }

	final VerifyClickListener owner;
}
