/*
 * Confirm handler for deleting a forum topic: it deletes the topic whose id the screen stored,
 * then dismisses the dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class NetCheckClickListener implements DialogInterface.OnClickListener { 

    final ForumTopicListScreen owner;

    NetCheckClickListener(final ForumTopicListScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // With no network it returns early and leaves the dialog open.
        if (!owner.checkNetConnected()) {
            return;
        }
        owner.deleteTopic2(owner.deleteTopicId);
        dialog.dismiss();
    }
}
