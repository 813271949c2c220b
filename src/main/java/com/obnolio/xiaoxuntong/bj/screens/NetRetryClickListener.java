/*
 * Positive-button handler for a dialog: it retries deleting the topic in pendingDeleteTopicId only
 * with a network connection and only then dismisses the dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class NetRetryClickListener implements DialogInterface.OnClickListener {
    final ForumTopicDetailScreen screen;

    NetRetryClickListener(ForumTopicDetailScreen detailScreen) {
        this.screen = detailScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(!this.screen.checkNetConnected()) {
            // With no connection the dialog stays open, so the user can press again once the
            // network is back.
            return;
        }

        this.screen.deleteTopic(this.screen.pendingDeleteTopicId);
        dialog.dismiss();

    }
}
