/*
 * Animation listener for the guide screen: only the end callback does anything, posting a
 * PageSwitchTask that receives this listener onto the bannerZone view so it runs later on that
 * view's UI thread.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.animation.Animation;

class AnimationEndListener2 implements android.view.animation.Animation.AnimationListener
{

	@Override
	public void onAnimationEnd(Animation animation)
	{
		owner.screen.bannerZone.post(new PageSwitchTask(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	AnimationEndListener2(GuideScreen.GuidePageListener owner, int position)
	{
		this.owner = owner;
		this.position = position;
	}

	/**
	 * Page position fixed at construction; PageSwitchTask can reach it through the listener
	 * reference it is given.
	 */
	final int position;
	final GuideScreen.GuidePageListener owner;
}
