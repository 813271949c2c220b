/*
 * Replaces the banner zone's content with the banner view at the holder's position and starts the
 * fade-slide-in animation on it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.view.ViewGroup;

import com.obnolio.xiaoxuntong.bj.widget.animation.GuideAnimations;

class ShowPageRunnable implements Runnable {

    final AnimationEndPostListener holder;

    ShowPageRunnable(AnimationEndPostListener holder) {
	this.holder = holder;
    }

    @Override
    public void run() {
	holder.owner.screen.bannerZone.removeAllViews();
	View preview = holder.owner.screen.bannerViews.get(holder.position);
	// A view can have only one parent, so it is detached first; addView would throw if it were
	// still attached elsewhere.
	if (preview.getParent() != null) {
	    ((ViewGroup) preview.getParent()).removeView(preview);
	}
	holder.owner.screen.bannerZone.addView(preview);
	preview.startAnimation(GuideAnimations.getInstance().getFadeSlideInAnimation());
    }

}
