/*
 * Toggles select-all on the favorite edit screen. A full selection is cleared and anything less is
 * filled up to every listed message. The list is then redrawn, and the delete and sort buttons are
 * enabled only while something is selected.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Button;

import com.obnolio.xiaoxuntong.bj.message.ChatMessage;

class SelectAllClickListener implements View.OnClickListener {

    final FavoriteEditFragment screen;

    SelectAllClickListener(FavoriteEditFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // The selection counts as full when its size equals the selected favorite's message count.
        // For example, 3 of 5 selected leads to selecting all, and 5 of 5 leads to clearing.
        if (screen.messageManager.getSelectedFavorite().getMessageCount() == screen.selectedMessages.size()) {
            // 全不选操作
            screen.selectedMessages.removeAllElements();
            screen.selectAllButton.setText("全选");
        } else {
            // 全选操作
            for (int index = 0; index < screen.adapter.getCount(); index++) {
                long id = screen.messageManager.getSelectedFavorite().getMessageIdAt(index);
                ChatMessage msg = screen.messageManager.findMessageById(id);
                // Messages that are already selected are skipped, so none is added twice.
                if (!screen.selectedMessages.contains(msg)) {
                    screen.selectedMessages.add(msg);
                }
            }
            screen.selectAllButton.setText("取消全选");
        }

        screen.refresh(false);

        if (screen.selectedMessages.size() > 0) {
            screen.deleteButton.setEnabled(true);
            screen.sortButton.setEnabled(true);
        } else {
            screen.deleteButton.setEnabled(false);
            screen.sortButton.setEnabled(false);
        }
    }

}
