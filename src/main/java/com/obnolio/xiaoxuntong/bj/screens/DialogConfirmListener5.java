/*
 * Dialog button handler that calls resend on the MessageListScreen.ResendClickListener it was
 * built with, whichever button was pressed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DialogConfirmListener5 implements DialogInterface.OnClickListener {
    final MessageListScreen.ResendClickListener owner;

    DialogConfirmListener5(MessageListScreen.ResendClickListener resendClickListener) {
        owner = resendClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.resend();
    }
}
