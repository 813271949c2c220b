/*
 * Send button handler for the favorites edit screen: with a non-empty selection and a passing
 * network check it hands the selected messages to the message manager, sets its sync state to 2
 * and opens screen 59; a null or empty selection only shows a toast.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class FavoriteSendClickListener implements View.OnClickListener {
    final FavoriteEditFragment owner;

    FavoriteSendClickListener(FavoriteEditFragment favoriteEditFragment) {
        this.owner = favoriteEditFragment;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.selectedMessages == null || this.owner.selectedMessages.size() <= 0) {
            Toast.makeText(this.owner.context, StringIds.favorite_select_item_tip, Toast.LENGTH_SHORT).show();
        } else if (this.owner.checkNetConnected()) {
            this.owner.messageManager.setMessageList(this.owner.selectedMessages);
            this.owner.messageManager.setSyncState((byte) 2);
            ((BaseFragment) this.owner).engine.showScreen(59);
        }
    }
}
