/*
 * Click handler for SmsLoginScreen that calls owner.openPasswordLogin(); the clicked view is
 * ignored.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ForwardToRequestClickListener implements View.OnClickListener {

    final SmsLoginScreen owner;

    ForwardToRequestClickListener(SmsLoginScreen owner) {
        this.owner = owner ;
    }

    @Override
    public void onClick(View v) {
        owner.openPasswordLogin();
    }
}
