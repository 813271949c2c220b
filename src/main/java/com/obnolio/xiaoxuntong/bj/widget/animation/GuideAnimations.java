/*
 * Builds one shared set of view animations for the guide pages and hands them out through getters.
 * getInstance creates the object on its first call, and the constructor runs initAnimations, so
 * every later getter returns the same prebuilt Animation objects. Only the two slide-from-side
 * methods make a new animation on each call. The fixed animations use the 500 ms duration, 30 px
 * offset and 10 degree angle fields.
 */
package com.obnolio.xiaoxuntong.bj.widget.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class GuideAnimations {

	private static GuideAnimations instance;

	private Animation alphaIn, alphaOut, slideIn, slideOut;
	private AnimationSet fadeSlideIn, fadeSlideOut, shake;

	/**
	 * Timing is in milliseconds, translation in pixels and rotation in degrees, and all the fixed
	 * animations built below share these values.
	 */
	private final int duration = 500;
	private final int distance = 30;
	private final int angle = 10;

	private GuideAnimations() {
		initAnimations();
	}

	public static GuideAnimations getInstance() {
		if (instance == null) {
			instance = new GuideAnimations();
		}
		return instance;
	}

	private void initAnimations() {
		alphaIn = new AlphaAnimation(0.0f, 1.0f);
		alphaIn.setDuration(duration);

		alphaOut = new AlphaAnimation(1.0f, 0.0f);
		alphaOut.setDuration(duration);

		// The view starts 30 px below its final place and rises into it; slideOut is the reverse.
		slideIn = new TranslateAnimation(0, 0, distance, 0);
		slideIn.setDuration(duration);

		slideOut = new TranslateAnimation(0, 0, 0, distance);
		slideOut.setDuration(duration);

		fadeSlideIn = new AnimationSet(true);
		// The duration set on the AnimationSet is pushed down to both children, so the fade and
		// the slide each run for 500 ms side by side.
		fadeSlideIn.setDuration(duration);
		fadeSlideIn.addAnimation(new AlphaAnimation(0, 1));
		fadeSlideIn.addAnimation(new TranslateAnimation(0, 0, distance, 0));

		fadeSlideOut = new AnimationSet(true);
		fadeSlideOut.setDuration(duration);
		fadeSlideOut.addAnimation(new AlphaAnimation(1, 0));
		fadeSlideOut.addAnimation(new TranslateAnimation(0, 0, 0, distance));

		shake = new AnimationSet(true);
		// Shake is five rotations about the view's centre, chained by start offsets. The first
		// turns to -10 degrees in 125 ms. Three 250 ms sweeps between -10 and 10 follow, starting
		// at 125, 375 and 625 ms. The last returns to 0 from 875 ms and ends at 1000 ms. The value
		// duration / 4 is integer division: 500 / 4 = 125.
		Animation rotate = new RotateAnimation(0, -angle, Animation.RELATIVE_TO_SELF,
		        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(duration / 4);
		rotate.setStartOffset(0);
		Animation rotate1 = new RotateAnimation(-angle, angle,
		        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate1.setDuration(duration / 2);
		rotate1.setStartOffset(rotate.getDuration());
		Animation rotate2 = new RotateAnimation(angle, -angle,
		        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate2.setDuration(duration / 2);
		rotate2.setStartOffset(rotate.getDuration() + rotate1.getDuration());
		Animation rotate3 = new RotateAnimation(-angle, angle,
		        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate3.setDuration(duration / 2);
		rotate3.setStartOffset(rotate.getDuration() + rotate1.getDuration()
		        + rotate2.getDuration());
		Animation rotate4 = new RotateAnimation(angle, 0, Animation.RELATIVE_TO_SELF,
		        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate4.setDuration(duration / 4);
		rotate4.setStartOffset(rotate.getDuration() + rotate1.getDuration()
		        + rotate2.getDuration() + rotate3.getDuration());
		shake.addAnimation(rotate);
		shake.addAnimation(rotate1);
		shake.addAnimation(rotate2);
		shake.addAnimation(rotate3);
		shake.addAnimation(rotate4);
	}

	public Animation getAlphaOutAnimation() {
		return alphaOut;
	}

	/**
	 * This uses the distance parameter, not the 30 px field it shadows. The view starts that many
	 * pixels to its left and moves into place over 1000 ms.
	 */
	public Animation getSlideInFromLeft(float distance) {
		Animation slideInFromLeft = new TranslateAnimation(-distance, 0, 0, 0);
		slideInFromLeft.setDuration(1000);
		return slideInFromLeft;
	}

	public Animation getAlphaInAnimation() {
		return alphaIn;
	}

	public Animation getSlideInFromRight(float distance) {
		Animation slideInFromRight = new TranslateAnimation(distance, 0, 0, 0);
		slideInFromRight.setDuration(1000);
		return slideInFromRight;
	}

	public Animation getFadeSlideOutAnimation() {
		return fadeSlideOut;
	}

	public Animation getFadeSlideInAnimation() {
		return fadeSlideIn;
	}

	public Animation getShakeAnimation() {
		return shake;
	}
}
