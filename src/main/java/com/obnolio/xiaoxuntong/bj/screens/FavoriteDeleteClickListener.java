/*
 * Delete button handler for the favorites edit screen. A null or empty selection only shows a
 * toast; otherwise, if the screen's network check passes, it asks for confirmation and leaves the
 * deletion to ClearListClickListener.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class FavoriteDeleteClickListener implements View.OnClickListener {
    final FavoriteEditFragment owner;

    FavoriteDeleteClickListener(FavoriteEditFragment favoriteEditFragment) {
        this.owner = favoriteEditFragment;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.selectedMessages == null || this.owner.selectedMessages.size() <= 0) {
            Toast.makeText(this.owner.context, StringIds.favorite_select_item_tip, Toast.LENGTH_SHORT).show();
        } else if (this.owner.checkNetConnected()) {
            AlertDialog.Builder confirmDel = new AlertDialog.Builder(v.getContext());
            confirmDel.setTitle(StringIds.tip);
            confirmDel.setMessage(StringIds.del_favorite_msg_tip);
            confirmDel.setPositiveButton(StringIds.confirm, new ClearListClickListener(this));
            // A null listener makes Cancel just close the dialog.
            confirmDel.setNegativeButton(StringIds.cancel, null);
            confirmDel.show();
        }
    }
}
