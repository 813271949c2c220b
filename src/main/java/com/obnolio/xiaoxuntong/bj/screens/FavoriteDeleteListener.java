/*
 * Deletes the favorites selected on a card screen. It copies the selected ids into a
 * FavoriteOperation, sends the encoded operation to the service as a ServiceRequest and shows a
 * wait indicator. When nothing is selected it only refreshes the screen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.microschool.protocol.FavoriteOperation;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;

class FavoriteDeleteListener implements View.OnClickListener {
    final CardScreen owner;

    FavoriteDeleteListener(CardScreen ref) { this.owner = ref; }

    @Override
    public void onClick(View v) {
        // Stops here when checkNetConnected returns false; the true argument is passed through to
        // that check.
        if (!owner.checkNetConnected(true)) return;
        if (owner.selection.getSelectedIds() != null && owner.selection.getSelectedIds().size() > 0) {
            int size = owner.selection.getSelectedIds().size();
            if (size > 0) {
                FavoriteOperation fo = new FavoriteOperation();
                fo.command = 4647;
                long deleteIds[] = new long[size];
                // Copies the ids in list order into a primitive array; for example, a selection of
                // [12, 40] gives {12, 40}.
                for (int i = 0; i < deleteIds.length; i++) {
                    deleteIds[i] = owner.selection.getSelectedIds().get(i);
                }
                fo.operaType = 2;
                fo.favoriteIDs = deleteIds;
                // The wait indicator is shown only after the request has been handed to the
                // service.
                owner.engine.sendToService(new ServiceRequest(1, 0L, fo.encode()));
                owner.showInProgress(StringIds.wait, true, true);
            }
        } else {
            // Reached when the selected id list is null or empty.
            owner.refresh(false);
        }
    }
}
