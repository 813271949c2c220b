/*
 * Dialog button listener that shows a progress indicator with the sync-all-contacts text, pauses
 * the engine's message service, then dismisses the dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class SyncContactsClickListener implements android.content.DialogInterface.OnClickListener {
    final ContactListScreen screen;

    SyncContactsClickListener(final ContactListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialog, final int which) {
        screen.showInProgress(StringIds.txt_sync_all_contact, true, true);
        screen.engine.pauseMessageService();
        dialog.dismiss();
    }
}
