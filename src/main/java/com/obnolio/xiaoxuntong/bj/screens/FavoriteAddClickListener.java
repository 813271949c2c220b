package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import com.obnolio.microschool.protocol.FavoriteOperation;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;

/**
 * Adds a favorite group by name after two local duplicate checks. The add itself goes out as a
 * request.
 */
class FavoriteAddClickListener implements View.OnClickListener {
	final AddFavoriteScreen owner;
	FavoriteAddClickListener(AddFavoriteScreen owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		String favoriteName = owner.nameInput.getText().toString();
		// Any space in the name is rejected. An empty name passes this check.
		if (favoriteName.indexOf(" ") >= 0) {
			Toast.makeText(v.getContext(), StringIds.tip_error_contain_space, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The in-memory manager is checked first, then this user's rows in favorite_table.
		if (owner.favoriteManager.findByName(favoriteName) == null) {
			long userId = UserFileCache.getInstance().getUserSession().getUserId();
			String[] args = new String[] { favoriteName + "", userId + "" };
			// Rows with upload action 3 are ignored, so a name used only by such rows counts as
			// free.
			Cursor cr = owner.database.rawQuery("select * from favorite_table where "
					+ "favorite_detail_upload_action<>3"
					+ " and favorite_name = ? "
					+ " and userId=? ", args);
			if (cr.getCount() > 0) {
				new AlertDialog.Builder(v.getContext())
						.setTitle(StringIds.tip)
						.setMessage(StringIds.add_favorite_fail)
						.setNegativeButton(StringIds.confirm, null).show();
				cr.close();
			} else {
				cr.close();
				FavoriteOperation message = new FavoriteOperation();
				message.command = 4647;
				message.operaType = 3;
				message.favoriteName = favoriteName;
				byte[] out = message.encode();
				if (out != null) {
					((BaseFragment) owner).engine.sendToService(new ServiceRequest(1, 0, out));
				}
				// The wait dialog is shown even when encoding returned null and nothing was sent.
				owner.showInProgress(StringIds.wait, true, true);
			}
		} else {
			new AlertDialog.Builder(v.getContext()).setTitle(StringIds.tip)
					.setMessage(StringIds.add_favorite_fail).setNegativeButton(StringIds.confirm, null).show();
		}
	}
}
