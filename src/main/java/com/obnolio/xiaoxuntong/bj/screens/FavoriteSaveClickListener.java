package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.view.View;

import com.obnolio.microschool.protocol.FavoriteOperation;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;

/**
 * Renames the current favorite locally and on the server. A name that already exists is rejected
 * with an alert.
 */
class FavoriteSaveClickListener implements View.OnClickListener {
    final RenameFavoriteScreen owner;

    FavoriteSaveClickListener(RenameFavoriteScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        // The name is trimmed first, so names differing only in surrounding spaces count as
        // duplicates.
        String s = this.owner.nameInput.getText().toString().trim();
        long userId = UserFileCache.getInstance().getUserSession().getUserId();
        if (this.owner.messageManager.findFavoriteByName(s) == null) {
            ContentValues values = new ContentValues();
            values.put("favorite_name", s);
            // Upload action 2 marks the local row as changed. The update touches only this user's
            // row for this favorite.
            values.put("favorite_detail_upload_action", Byte.valueOf((byte) 2));
            String userID = userId + "";
            String favoriteId = this.owner.messageManager.getCurrentFavorite().getId() + "";
            this.owner.database.update("favorite_table", values, "favorite_id = ?  and userId=? ", new String[]{favoriteId, userID});
            FavoriteOperation pro = new FavoriteOperation();
            pro.command = 4647;
            pro.operaType = 4;
            pro.favoriteID = this.owner.messageManager.getCurrentFavorite().getId();
            pro.favoriteName = s;
            this.owner.messageManager.getCurrentFavorite().setName(s);
            byte[] data = pro.encode();
            if (data != null) {
                this.owner.engine.sendToService(new ServiceRequest(1, 0L, data));
            }
            // Runs whether or not the request was encoded and sent.
            this.owner.engine.showScreen(59);
        } else {
            new AlertDialog.Builder(view.getContext()).setTitle(StringIds.tip)
                    .setMessage(StringIds.add_favorite_fail)
                    .setNegativeButton(StringIds.confirm, null).show();
        }
    }
}
