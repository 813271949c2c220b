/*
 * Runs the confirmed logout: marks the session user as needing login (flag 1) and saves it to the
 * database, then calls three preparation methods on the settings screen reached through the owning
 * click listener, and finally shows screen 142 with false as the second argument.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class LogoutConfirmListener2 implements DialogInterface.OnClickListener {
    final LogoutClickListener owner;

    LogoutConfirmListener2(LogoutClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserInfo2 user = UserFileCache.getInstance().getUserSession();
        user.setNeedLogin(1);
        user.saveUser(AppDatabaseHelper.getDatabase(), false);
        this.owner.owner.requestSignedLogin();
        this.owner.owner.prepareReLogin();
        this.owner.owner.clearKickOutFlags();
        ((BaseFragment) this.owner.owner).engine.showScreen(142, false);
    }
}
