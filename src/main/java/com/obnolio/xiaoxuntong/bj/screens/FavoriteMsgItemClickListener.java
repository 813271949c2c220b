/*
 * Handles taps on the favorites list of a CardScreen, choosing one of three actions from the
 * favorites sync state. State 1 with a sync callback adds the clicked favorite's message and
 * reports the outcome in a dialog. State 2 with a non-empty message list moves messages from the
 * selected favorite to the clicked one and refreshes the adapter. Every other case selects the
 * clicked favorite and opens screen 0x3c (60). The state-1 check runs first, so it wins whenever
 * its callback is set.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.message.Favorite;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class FavoriteMsgItemClickListener implements AdapterView.OnItemClickListener {

    final CardScreen owner;

    FavoriteMsgItemClickListener(CardScreen cardscreen) {
        owner = cardscreen;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        Favorite favorite = owner.favorites.getFavoriteAt(i);
        android.app.AlertDialog.Builder builder;
        if (owner.favorites.getSyncCallback() != null && owner.favorites.getSyncState() == 1) {
            int j = owner.addFavoriteMsg(favorite);
            // A return of -1 means success. Any other value is passed to setMessage(int) as a
            // string resource id, so addFavoriteMsg must return a valid resource id on failure.
            if (j == -1) {
                builder = (new AlertDialog.Builder(owner.context)).setTitle(StringIds.tip)
                              .setMessage(StringIds.favorite_msg_suceess);
                builder.setNegativeButton(StringIds.confirm, new ClearMessageDialogListener(this)).show();
                return;
            } else {
                builder = (new AlertDialog.Builder(owner.context)).setTitle(StringIds.tip)
                              .setMessage(j);
                builder.setNegativeButton(StringIds.confirm, new ClearMessagesDialogListener(this)).show();
                return;
            }
        }
        // The message list must be non-null and non-empty; with state 2 and no messages, the tap
        // falls through to selecting the favorite and opening screen 60.
        if (owner.favorites.getMessageList() != null && owner.favorites.getMessageList().size() > 0 && owner.favorites.getSyncState() == 2) {
            owner.reAllotFavoriteMsg(owner.favorites.getSelectedFavorite(), favorite);
            owner.adapter.notifyDataSetChanged();
            builder = (new AlertDialog.Builder(owner.context)).setMessage(StringIds.favorite_recate_msg_suceess);
            builder.setNegativeButton(StringIds.confirm, new RetryDialogClickListener(this)).show();
            return;
        } else {
            owner.favorites.setSelectedFavorite(favorite);
             ((BaseFragment)owner).engine.showScreen(0x3c);
            return;
        }
    }
}
