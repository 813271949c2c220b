/*
 * Calls the publish-topic screen's toggleKeyboard when the watched view gains focus; losing focus
 * does nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener { 

    final ForumPublishTopicScreen owner;

    FocusChangeListener(final ForumPublishTopicScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (hasFocus == true) {
            owner.toggleKeyboard();
        }
    }
}
