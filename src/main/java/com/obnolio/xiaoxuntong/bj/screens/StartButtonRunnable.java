/*
 * Posted from the guide page listener to start the alpha-out animation on the guide screen's start
 * button, using the animation from the shared GuideAnimations instance.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.widget.animation.GuideAnimations;

class StartButtonRunnable implements Runnable {
	final GuideScreen.GuidePageListener owner;
	
	StartButtonRunnable(GuideScreen.GuidePageListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		this.owner.screen.startButton.startAnimation(GuideAnimations.getInstance().getAlphaOutAnimation());	
	}
}
