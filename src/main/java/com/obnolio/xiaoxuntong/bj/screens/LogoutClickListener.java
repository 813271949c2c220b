/*
 * Logout button handler for the settings screen: it shows a yes/no confirmation dialog where Yes
 * runs LogoutConfirmListener2, given this listener, and No just closes the dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class LogoutClickListener implements View.OnClickListener {
    final SettingFragment owner;

    LogoutClickListener(SettingFragment settingFragment) {
        this.owner = settingFragment;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(v.getContext()).setTitle(StringIds.setting_logout).setMessage(StringIds.setting_logout_confirm).setPositiveButton(StringIds.yes, new LogoutConfirmListener2(this)).setNegativeButton(StringIds.no, null).show();
    }
}
