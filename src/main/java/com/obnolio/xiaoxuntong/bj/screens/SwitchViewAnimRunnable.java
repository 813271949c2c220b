/*
 * Runnable that replaces everything in the banner zone with the banner view at the owner's index
 * followed by the start button, then starts a fade-slide animation on the banner and an alpha
 * animation on the button.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.view.ViewGroup;

import com.obnolio.xiaoxuntong.bj.widget.animation.GuideAnimations;

class SwitchViewAnimRunnable implements Runnable {
    final AnimationEndListener owner;

    SwitchViewAnimRunnable(AnimationEndListener animationEndListener) {
        this.owner = animationEndListener;
    }

    @Override
    public void run() {
        // Clearing the zone first means only the two views added below remain.
        this.owner.holder.screen.bannerZone.removeAllViews();
        View view = this.owner.holder.screen.bannerViews.get(this.owner.index);
        // A view can have only one parent and addView throws IllegalStateException otherwise, so
        // each view is detached from any earlier parent first.
        if(view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }

        if(this.owner.holder.screen.startButton.getParent() != null) {
            ((ViewGroup)this.owner.holder.screen.startButton.getParent()).removeView(this.owner.holder.screen.startButton);
        }

        // The banner is added before the button, so the button is drawn above it.
        this.owner.holder.screen.bannerZone.addView(view);
        this.owner.holder.screen.bannerZone.addView(this.owner.holder.screen.startButton);
        view.startAnimation(GuideAnimations.getInstance().getFadeSlideInAnimation());
        this.owner.holder.screen.startButton.startAnimation(GuideAnimations.getInstance().getAlphaInAnimation());
    }
}
