/*
 * Runnable that ends a pending group delete when the network is unavailable. It clears the
 * fragment's deleting flag and, if a progress dialog is showing, shows the network-disabled toast
 * and cancels the dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class NetworkDisableTask implements Runnable {
    final GroupListFragment owner;

    NetworkDisableTask(GroupListFragment ref) { this.owner = ref; }

    @Override
    public void run() {
        // 重置删除 flag
        if (owner.deleting) {
            // The task only acts while a delete is pending; if the flag is false it does nothing.
            owner.deleting = false;

            // update UI
            if (owner.isProgressDialogShow()) {
                Toast.makeText(owner.engine.getActivity(),
                        owner.getString(StringIds.network_disable), Toast.LENGTH_SHORT).show();
                owner.cancelInProgress();
            }
        }
    }
}
