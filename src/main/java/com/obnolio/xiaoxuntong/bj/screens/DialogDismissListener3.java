/*
 * Closes the contact detail screen's popup window when the view it is attached to is clicked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class DialogDismissListener3
implements android.view.View.OnClickListener
{

    DialogDismissListener3( ContactDetailFragment2 zj)
    {
    	owner = zj;
    }

    @Override
    public void onClick(View view)
    {
    	owner.popupWindow.dismiss();
    }

	final ContactDetailFragment2 owner;
}
