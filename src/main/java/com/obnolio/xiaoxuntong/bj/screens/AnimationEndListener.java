/*
 * Animation listener holding a guide page listener and an index; when the animation ends it posts
 * a view-switch runnable, built from this listener, onto the screen's banner zone.
 */
package com.obnolio.xiaoxuntong.bj.screens;

class AnimationEndListener implements android.view.animation.Animation.AnimationListener {
    final GuideScreen.GuidePageListener holder;
    final int index;

    AnimationEndListener(final GuideScreen.GuidePageListener holder, final int index) {
        this.holder = holder;
        this.index = index;
    }

    @Override
    public void onAnimationStart(final android.view.animation.Animation animation) {
    }

    @Override
    public void onAnimationEnd(final android.view.animation.Animation animation) {
        // Posting defers the switch until this callback returns; the runnable gets this listener,
        // whose holder and index fields are package-visible.
        holder.screen.bannerZone.post(new SwitchViewAnimRunnable(this));
    }

    @Override
    public void onAnimationRepeat(final android.view.animation.Animation animation) {
    }
}
