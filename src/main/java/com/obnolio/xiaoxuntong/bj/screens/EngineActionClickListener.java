/*
 * Makes a click on the group list screen's control call that screen's engine goBack.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineActionClickListener implements View.OnClickListener {

    final GroupListFragment owner;

    EngineActionClickListener(GroupListFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.engine.goBack();
    }
}
