/*
 * Runnable that ends a pending wait for a group request. If the owner is still waiting, it clears
 * that flag. If the progress dialog is also showing, it shows a network_disable toast and cancels
 * the work in progress.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class NetworkDisabledNotifier implements Runnable {
    final ContactListScreen owner;

    NetworkDisabledNotifier(ContactListScreen contactListScreen) {
        this.owner = contactListScreen;
    }

    @Override
    public void run() {
        if(this.owner.awaitingGroupRequest) {
            // Clearing the flag before anything else makes a later run of this task do nothing.
            this.owner.awaitingGroupRequest = false;
            if(this.owner.isProgressDialogShow()) {
                Toast.makeText(this.owner.engine.getActivity(), this.owner.getString(StringIds.network_disable), Toast.LENGTH_SHORT).show();
                this.owner.cancelInProgress();
            }
        }
    }
}
