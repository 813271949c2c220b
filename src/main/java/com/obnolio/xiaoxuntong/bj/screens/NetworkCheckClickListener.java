/*
 * Save handler for the signature screen that calls saveSignature only when the inherited network
 * check passes, and otherwise returns without saving.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class NetworkCheckClickListener implements View.OnClickListener {

    final ChangeSignatureFragment host;

    NetworkCheckClickListener(ChangeSignatureFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (!host.checkNetConnected()) {
            return;
        }

        host.saveSignature();
    }
}
