/*
 * Runs on the main thread from showFileDownloadDialog: with privacyAccepted true it only sets
 * coverPending, otherwise it clears that flag and shows the activity's downloadDialog.
 */
package com.obnolio.xiaoxuntong.drawable;

class ShowCoverRunnable implements Runnable {
    final Microschool activity;

    ShowCoverRunnable(Microschool activity) {
        this.activity = activity;
    }

	@Override
    public void run() {
        if (MSApplication.getInstance().privacyAccepted) {
            this.activity.coverPending = true;
            return;
        }
        this.activity.coverPending = false;
        this.activity.downloadDialog.show();
    }
}
