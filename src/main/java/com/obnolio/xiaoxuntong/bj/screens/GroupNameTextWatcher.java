package com.obnolio.xiaoxuntong.bj.screens;

import android.text.Editable;
import android.text.TextWatcher;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

/**
 * Group-name field of CreateGroupScreen and GroupNameScreen: each change lets the screen's
 * refresh enable the confirm button again for the name now typed.
 */
class GroupNameTextWatcher implements TextWatcher {
    final BaseFragment screen;

    GroupNameTextWatcher(CreateGroupScreen screen) {
        this.screen = screen;
    }

    GroupNameTextWatcher(GroupNameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        screen.refresh(false);
    }
}
