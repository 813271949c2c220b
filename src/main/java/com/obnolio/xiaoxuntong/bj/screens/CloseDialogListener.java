/*
 * Dismisses the image browser's save popup without saving anything, so it serves as the popup's
 * cancel action.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class CloseDialogListener
implements android.view.View.OnClickListener
{

    CloseDialogListener( ImageBrowserFragment ri)
    {
    	owner = ri;
    }

    @Override
    public void onClick(View view)
    {
    	owner.savePopup.dismiss();
    }

	final ImageBrowserFragment owner;
}
