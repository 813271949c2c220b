/*
 * Item click handler for the favorites list that maps the clicked position to a message id in the
 * selected favorite, looks the message up, marks it selected in the message manager and opens
 * screen 62.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.message.ChatMessage;

class ContactItemClickListener2 implements AdapterView.OnItemClickListener {
        final FavoriteListScreen screen;

        ContactItemClickListener2(FavoriteListScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position is used directly as the favorite's message index, so rows must
            // follow that order.
            long favoriteId = this.screen.messageManager.getSelectedFavorite().getMessageIdAt(position);
            ChatMessage favorite = this.screen.messageManager.findMessageById(favoriteId);
            this.screen.messageManager.setSelectedMessage(favorite);
            this.screen.engine.showScreen(62);
        }
    }
