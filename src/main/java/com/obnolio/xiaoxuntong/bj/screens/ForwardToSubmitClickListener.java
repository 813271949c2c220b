/*
 * Click handler for SmsLoginScreen that calls owner.goToRegister(); the clicked view is ignored.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ForwardToSubmitClickListener implements View.OnClickListener {

    final SmsLoginScreen owner;

    ForwardToSubmitClickListener(SmsLoginScreen owner) {
        this.owner = owner ;
    }

    @Override
    public void onClick(View v) {
        owner.goToRegister();
    }
}
