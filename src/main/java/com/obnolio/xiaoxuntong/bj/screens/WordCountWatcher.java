/*
 * Keeps its SendSmsScreen's word-count label in step with the message text after every edit, and
 * flags long messages.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.R;

class WordCountWatcher implements TextWatcher {

    final SendSmsScreen screen;

    WordCountWatcher(SendSmsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Resources res = screen.getResources();
        screen.wordCountTip.setText(res.getString(R.string.text_input_word_count, editable.length()));
        // The count is editable.length(), in characters. At 260 or more the count turns red and
        // the multi-send tip shows; below that the count takes the normal color and the tip
        // becomes INVISIBLE, keeping its layout space. For example, 259 characters stay normal and
        // 260 turn red.
        if (editable.length() >= 260) {
            screen.wordCountTip.setTextColor(Color.RED);
            screen.multiSendTip.setVisibility(View.VISIBLE);
        } else {
            screen.wordCountTip.setTextColor(res.getColor(R.color.forum_comment_author_color1));
            screen.multiSendTip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                  int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
}
