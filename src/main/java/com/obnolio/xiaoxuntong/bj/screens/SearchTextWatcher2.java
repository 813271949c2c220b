/*
 * Watches a LoginScreen text field and acts only once the text has changed. Any non-empty text
 * shows the phone clear icon. Empty text hides the icon and calls toggleVerifyCodeView(false). The
 * before and on-change callbacks are empty.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher2 implements TextWatcher {

    final LoginScreen owner;

    SearchTextWatcher2(LoginScreen loginscreen) {
        owner = loginscreen;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            owner.phoneClearIcon.setVisibility(View.VISIBLE);
            return;
        } else {
            owner.toggleVerifyCodeView(false);
            owner.phoneClearIcon.setVisibility(View.GONE);
            return;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
