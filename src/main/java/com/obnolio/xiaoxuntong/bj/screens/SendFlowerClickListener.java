/*
 * Click handler for the message list's action grid that asks for confirmation in a dialog on the
 * owner's context. Yes hands off to SendFlowerDialogListener with this listener, and No has no
 * listener, so it only closes the dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class SendFlowerClickListener implements View.OnClickListener {

    final MessageListScreen.ActionGridAdapter adapter;

    SendFlowerClickListener(MessageListScreen.ActionGridAdapter actiongridadapter) {
        adapter = actiongridadapter;
    }

    @Override
    public void onClick(View view) {
        (new AlertDialog.Builder(adapter.owner.mContext)).setMessage(StringIds.send_flower_confirm)
            .setPositiveButton(StringIds.yes, new SendFlowerDialogListener(this))
            .setNegativeButton(StringIds.no, null).show();
    }
}
