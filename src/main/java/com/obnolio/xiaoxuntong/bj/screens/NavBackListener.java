/*
 * Forwards every click on its view to the owning attachment screen's onBack, making it a back
 * button.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class NavBackListener
    implements View.OnClickListener
{

    NavBackListener(AttachmentScreen attachmentscreen)
    {
        owner = attachmentscreen;
    }

    @Override
    public void onClick(View view)
    {
        owner.onBack();
    }

    final AttachmentScreen owner;
}
