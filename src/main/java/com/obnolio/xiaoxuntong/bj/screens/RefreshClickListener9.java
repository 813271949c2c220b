/*
 * Click listener that closes its owning SettingChangePhoneCheckOldPwdScreen by calling exitScreen
 * on every click.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class RefreshClickListener9 implements View.OnClickListener {
    final SettingChangePhoneCheckOldPwdScreen owner;

    RefreshClickListener9(SettingChangePhoneCheckOldPwdScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.exitScreen();
    }
}
