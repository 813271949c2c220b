/*
 * Confirms the receiver choice by clearing the search through a simulated click on the clear
 * button, then goes back through the engine.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ConfirmClickListener2 implements View.OnClickListener{
    final ReceiverSelectFragment owner;

    ConfirmClickListener2(ReceiverSelectFragment ref) { this.owner = ref; }

    @Override
    public void onClick(View v) {
        // When there is no clear button, the search step is skipped and the screen still goes
        // back.
        if (owner.searchClearBtn != null)
            owner.searchClearBtn.performClick();
        owner.engine.goBack();
    }
}
