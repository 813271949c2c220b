package com.obnolio.xiaoxuntong.bj.screens;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the rename screen's confirm action enabled only while the name field holds text.
 */
class TopicNameWatcher implements TextWatcher {
    final ChangeTopicNameScreen owner;

    TopicNameWatcher(ChangeTopicNameScreen owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.updateConfirmEnabled();
    }
}
