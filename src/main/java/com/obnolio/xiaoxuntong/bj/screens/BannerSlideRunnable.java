/*
 * Shows the banner view at the listener's position in the banner zone, then starts a
 * fade-and-slide-in animation on it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.view.ViewGroup;

import com.obnolio.xiaoxuntong.bj.widget.animation.GuideAnimations;

class BannerSlideRunnable implements Runnable {
	
	final AnimationEndListener2 animationEndListener;
	
	BannerSlideRunnable(AnimationEndListener2 animationEndListener) {
		this.animationEndListener = animationEndListener;
	}
	
	@Override
	public void run() {
		// Clearing the zone first leaves only the newly added banner inside it.
		this.animationEndListener.owner.screen.bannerZone.removeAllViews();
		View bannerView = this.animationEndListener.owner.screen.bannerViews.get(this.animationEndListener.position);
		// A view may have only one parent, and addView throws for a view that is already attached,
		// so the view is detached from any earlier parent first.
		if (bannerView.getParent() != null) {
			((ViewGroup)bannerView.getParent()).removeView(bannerView);
		}
		
		this.animationEndListener.owner.screen.bannerZone.addView(bannerView);
		bannerView.startAnimation(GuideAnimations.getInstance().getFadeSlideInAnimation());
	}
}
