/*
 * Top-bar left-button handler for VerifyCodeScreen that calls owner.goBack(), so pendingFlag is
 * set before navigating.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final VerifyCodeScreen owner;

    BackClickListener(VerifyCodeScreen owner) {
        this.owner = owner ;
    }

    @Override
    public void onClick(View v) {
        owner.goBack();
    }
}
