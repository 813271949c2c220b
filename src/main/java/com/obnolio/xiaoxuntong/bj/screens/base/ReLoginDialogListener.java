/*
 * On a dialog button press, marks the current session as needing login and saves it to the
 * database. It then calls the fragment's re-login and kickout reset helpers in order and switches
 * the engine to screen 142.
 */
package com.obnolio.xiaoxuntong.bj.screens.base;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;

class ReLoginDialogListener implements android.content.DialogInterface.OnClickListener {
    final BaseFragment fragment;

    ReLoginDialogListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserInfo2 userSession = UserFileCache.getInstance().getUserSession();
        // Setting the flag changes only the in-memory session; saveUser then writes it to the app
        // database before any reset runs.
        userSession.setNeedLogin(1);
        userSession.saveUser(AppDatabaseHelper.getDatabase(), false);
        fragment.prepareReLogin();
        fragment.resetKickoutPreference();
        fragment.resetKickOutShortcutData();
        // 142 is the login screen
        fragment.engine.showScreen(142, false);
    }
}
