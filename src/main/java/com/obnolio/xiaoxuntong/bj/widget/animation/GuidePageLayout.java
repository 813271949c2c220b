/*
 * Base for the guide pages: the constructor calls layoutPage, so each subclass builds its views at
 * creation, and animOrientation chooses what animateStep plays.
 */
package com.obnolio.xiaoxuntong.bj.widget.animation;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class GuidePageLayout extends RelativeLayout {

	protected int animOrientation = 0;

	public GuidePageLayout(Context context) {
		super(context);
		layoutPage(context);
	}

	protected void layoutPage(Context context) {

	}

	public void setAnimOrintation(int orientation) {
		this.animOrientation = orientation;
	}

	public abstract void animateStep(int stepNum);

}
