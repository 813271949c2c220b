/*
 * Click handler for the receiver selection screen that sends empty message 1 to the fragment's
 * handler, but only while its open/close checkbox is ticked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class CheckedClickListener implements View.OnClickListener {
    final ReceiverSelectFragment owner;

    CheckedClickListener(ReceiverSelectFragment ref) {this.owner = ref;}

    @Override
    public void onClick(View v) {
        // If the checkbox is null or not ticked, the click does nothing.
        if (owner.openCloseCheckBox != null && owner.openCloseCheckBox.isChecked()) {
            owner.handler.sendEmptyMessage(1);
        }
    }
}
