package com.obnolio.xiaoxuntong.drawable;

import android.view.View;

/**
 * The floating shortcut over the main tabs: puts itself away and opens the screen that publishes
 * one topic to several class forums (118).
 */
class FloatForumClickListener implements View.OnClickListener {
    final AppEngine controller;

    FloatForumClickListener(AppEngine controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        view.setVisibility(View.GONE);
        controller.getActivity().findViewById(ViewIds.close_float_screen).setVisibility(View.GONE);
        controller.showScreen(118);
    }
}
