/*
 * Same check as ShowCoverRunnable, reached through PostShowCoverTask: with privacyAccepted true it
 * sets the activity's coverPending and returns, otherwise it clears coverPending and shows
 * downloadDialog.
 */
package com.obnolio.xiaoxuntong.drawable;

class ShowCoverPostRunnable implements Runnable {
    final PostShowCoverTask showTask;

    ShowCoverPostRunnable(PostShowCoverTask showTask) {
        this.showTask = showTask;
    }

	@Override
    public void run() {
        if (MSApplication.getInstance().privacyAccepted) {
            this.showTask.activity.coverPending = true;
            return;
        }
        this.showTask.activity.coverPending = false;
        this.showTask.activity.downloadDialog.show();
    }
}
