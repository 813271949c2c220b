package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ActionClickListener9 implements View.OnClickListener {
    final ChatFragment owner;

    ActionClickListener9(ChatFragment chatScreen) {
        owner = chatScreen;
    }

    @Override
    public void onClick(View v) {
        // Opens the find-password flow from the chat fragment.
        owner.openFindPassword();
    }
}
