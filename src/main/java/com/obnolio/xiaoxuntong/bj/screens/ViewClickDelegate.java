/*
 * Click handler that passes the clicked view to the owning ReceiverSelectFragment's
 * showClassSelectPopWindow.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ViewClickDelegate implements View.OnClickListener {
    final ReceiverSelectFragment owner;

    ViewClickDelegate(ReceiverSelectFragment receiverSelectFragment) {
        owner = receiverSelectFragment;
    }

    @Override
    public void onClick(View v) {
        owner.showClassSelectPopWindow(v);
    }
}
