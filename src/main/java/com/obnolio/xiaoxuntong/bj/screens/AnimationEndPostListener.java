/*
 * Animation listener for a guide page that, when the animation ends, posts a ShowPageRunnable
 * built from this listener and its page position onto the screen's banner view.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.animation.Animation;

class AnimationEndPostListener implements Animation.AnimationListener {
    final int position;
    final GuideScreen.GuidePageListener owner;

    AnimationEndPostListener(GuideScreen.GuidePageListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posting puts the runnable on the view's message queue, so it runs after this end
        // callback has returned.
        owner.screen.bannerZone.post(new ShowPageRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
