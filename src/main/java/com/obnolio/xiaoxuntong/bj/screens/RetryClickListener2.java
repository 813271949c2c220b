/*
 * Click handler for the contact detail screen that simply returns to the previous screen through
 * the engine's goBack.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class RetryClickListener2 implements View.OnClickListener {
    final ContactDetailFragment owner;

    RetryClickListener2(ContactDetailFragment contactDetailFragment) {
        this.owner = contactDetailFragment;
    }

    @Override
    public void onClick(View v) {
        ((BaseFragment) this.owner).engine.goBack();
    }
}
