package com.obnolio.xiaoxuntong.bj.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;

/**
 * A new folder's name holds at most 10 characters: a longer one loses what was typed last, with a
 * tip; every edit re-checks the confirm button.
 */
class LengthLimitWatcher2 implements TextWatcher {
    static final int MAX_LENGTH = 10;
    final AddFavoriteScreen owner;
    final View view;

    LengthLimitWatcher2(AddFavoriteScreen owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > MAX_LENGTH) {
            Toast.makeText(view.getContext(), StringIds.limit_input_text_length_tip, Toast.LENGTH_SHORT).show();
            s.delete(MAX_LENGTH, s.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.updateConfirmEnabled();
    }
}
