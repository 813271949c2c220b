package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.microschool.protocol.VerifyRequest;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;

class SendVerifyCodeListener
implements android.view.View.OnClickListener
{

    SendVerifyCodeListener(VerifyClickListener sa)
    {
    	owner = sa;
    }

    @Override
    public void onClick(View view)
    {
        VerifyRequest verify = new VerifyRequest();
        verify.command = 4617;
        verify.guest = owner.owner.userSession.getSession().getGuest();
        verify.verifyStr = owner.owner.verifyCodeEdit.getText().toString();
        // Sends the typed code with the session's guest value, then closes the popup and shows
        // progress.
        owner.owner.engine.sendToService(new ServiceRequest(1, 0L, verify.encode()));
        owner.owner.popupWindow.dismiss();
        owner.owner.showInProgress(StringIds.add_contact_tip, true, true);
    }

	final VerifyClickListener owner;
}
