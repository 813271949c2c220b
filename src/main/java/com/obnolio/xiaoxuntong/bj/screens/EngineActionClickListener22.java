/*
 * Click listener for a ReceiverSelectFragment2 that tells the fragment's engine to go back on
 * every click.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineActionClickListener22
implements View.OnClickListener {
    final ReceiverSelectFragment2 owner;

    EngineActionClickListener22(ReceiverSelectFragment2 receiverSelectFragment2) {
        this.owner = receiverSelectFragment2;
    }

    @Override
    public void onClick(View view) {
        this.owner.engine.goBack();
    }
}
