/*
 * Confirms the image browser's save popup by saving the image first and then closing the popup.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class DialogConfirmListener3
implements android.view.View.OnClickListener
{

    DialogConfirmListener3( ImageBrowserFragment r)
    {
    	owner = r;
    }

    @Override
    public void onClick(View view)
    {
    	owner.saveImage();
    	owner.savePopup.dismiss();
    }

	final ImageBrowserFragment owner;
}
