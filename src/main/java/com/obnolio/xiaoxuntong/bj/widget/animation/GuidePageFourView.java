/*
 * Lays out the fourth guide page and animates its pieces. The GuidePageLayout constructor calls
 * layoutPage, which inflates guide_page4 into this view and sizes and places each image as a
 * fraction of the screen. animateStep later reads those margins and widths back to work out how
 * far each slide must travel. In orientation 0, step 0 slides the stars in from the left and the
 * books in from the right. Any other step, and every step in orientation 1, shakes the two stars.
 */
package com.obnolio.xiaoxuntong.bj.widget.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

public class GuidePageFourView extends GuidePageLayout {

	public GuidePageFourView(Context context) {
		super(context);
	}

	@Override
	public void animateStep(int stepNum) {
		// Orientation 0 plays the entrance on step 0 and shakes on later steps, orientation 1 only
		// shakes, and any other value plays nothing.
		switch (animOrientation) {
		case 0:
			if (stepNum == 0) {
				View redStarView = findViewById(ViewIds.red_star);
				// A slide distance of leftMargin + width starts the star with its right edge at
				// the page's left edge. On a 720 px wide screen, red_star is 90 px wide at margin
				// 135, so it slides 225 px, starting at x = -90.
				Animation slideInRedStar = GuideAnimations.getInstance()
						.getSlideInFromLeft(
								((RelativeLayout.LayoutParams) redStarView
										.getLayoutParams()).leftMargin
										+ redStarView.getLayoutParams().width);
				redStarView.startAnimation(slideInRedStar);

				View blueStarView = findViewById(ViewIds.blue_star);
				Animation slideInBlueStar = GuideAnimations.getInstance()
						.getSlideInFromLeft(
								((RelativeLayout.LayoutParams) blueStarView
										.getLayoutParams()).leftMargin
										+ blueStarView.getLayoutParams().width);
				blueStarView.startAnimation(slideInBlueStar);

				View bookView = findViewById(ViewIds.books);
				// Sliding screen width minus leftMargin starts the books with their left edge at
				// the screen's right edge: 720 - 108 = 612 px on a 720 px screen.
				Animation slideInBooks = GuideAnimations.getInstance()
						.getSlideInFromRight(
								CommonUtil2
										.getScreenWidth(bookView.getContext())
										- ((RelativeLayout.LayoutParams) bookView
												.getLayoutParams()).leftMargin);
				bookView.startAnimation(slideInBooks);
			} else {
				playShakeAnimations();
			}

			break;
		case 1:
			playShakeAnimations();
			break;
		default:
			break;
		}

	}

	@Override
	protected void layoutPage(Context context) {
		// With this page as root, the inflated views are attached to the page, so findViewById on
		// the page finds them later. Each lookup below is cast to RelativeLayout.LayoutParams, so
		// each view must sit in a RelativeLayout or the cast throws.
		View childLayout = RelativeLayout.inflate(
				context, LayoutRes.guide_page4, this);

		// 波浪背景
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childLayout
				.findViewById(ViewIds.wave_bg).getLayoutParams();
		layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.8f);
		layoutParams.height = (int) (CommonUtil2.getScreenHeight(context) * 0.5f);
		layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.12f);

		// 蓝色星星
		RelativeLayout.LayoutParams blueLayoutParams = (RelativeLayout.LayoutParams) childLayout
				.findViewById(ViewIds.star_blue).getLayoutParams();
		blueLayoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.07f);
		// Stars are square, so the height copies the width computed just above.
		blueLayoutParams.height = blueLayoutParams.width;
		blueLayoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.24f);
		blueLayoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.25f);

		// 红色星星1
		RelativeLayout.LayoutParams redStartLayoutParams1 = (RelativeLayout.LayoutParams) childLayout
				.findViewById(ViewIds.star_red_head).getLayoutParams();
		redStartLayoutParams1.width = (int) (CommonUtil2.getScreenWidth(context) * 0.04f);
		redStartLayoutParams1.height = redStartLayoutParams1.width;
		redStartLayoutParams1.leftMargin = (int) (CommonUtil2
				.getScreenWidth(context) * 0.675f);
		redStartLayoutParams1.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.21f);

		// 红色星星2
		RelativeLayout.LayoutParams redStartLayoutParams2 = (RelativeLayout.LayoutParams) childLayout
				.findViewById(ViewIds.star_red_sea).getLayoutParams();
		redStartLayoutParams2.width = (int) (CommonUtil2.getScreenWidth(context) * 0.05f);
		redStartLayoutParams2.height = redStartLayoutParams2.width;
		redStartLayoutParams2.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.64f);
		redStartLayoutParams2.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.57f);

		// 人物背景
		RelativeLayout.LayoutParams humanLayoutParams = (RelativeLayout.LayoutParams) childLayout
				.findViewById(ViewIds.human_bg).getLayoutParams();
		// The height follows the width by a fixed ratio so the image keeps its shape. At 720 px
		// wide, the width is 400 and the height 449, both truncated by the int cast.
		humanLayoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.5556f);
		humanLayoutParams.height = (int) (humanLayoutParams.width * 1.1235f);
		humanLayoutParams.leftMargin = (int) (CommonUtil2
				.getScreenWidth(context) * 0.2222f);
		humanLayoutParams.topMargin = (int) (CommonUtil2
				.getScreenHeight(context) * 0.2f);

		// 左上红色星星
		RelativeLayout.LayoutParams redStarlayoutParams4 = (RelativeLayout.LayoutParams) childLayout
				.findViewById(ViewIds.red_star).getLayoutParams();
		// red_star, blue_star and books are the views animateStep moves, so the margins and widths
		// set here also decide their slide distances.
		redStarlayoutParams4.width = (int) (CommonUtil2.getScreenWidth(context) * 0.125f);
		redStarlayoutParams4.height = (int) (redStarlayoutParams4.width * 0.4867f);
		redStarlayoutParams4.leftMargin = (int) (CommonUtil2
				.getScreenWidth(context) * 0.1875f);
		redStarlayoutParams4.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.0625f);

		// 左下蓝色星星
		RelativeLayout.LayoutParams blueLayoutParams4 = (RelativeLayout.LayoutParams) childLayout
				.findViewById(ViewIds.blue_star).getLayoutParams();
		blueLayoutParams4.width = (int) (CommonUtil2.getScreenWidth(context) * 0.0625f);
		blueLayoutParams4.height = (int) (blueLayoutParams4.width * 0.7308f);
		blueLayoutParams4.leftMargin = (int) (CommonUtil2
				.getScreenWidth(context) * 0.053125f);
		blueLayoutParams4.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.42f);

		// 书本
		RelativeLayout.LayoutParams bookLayoutParams = (RelativeLayout.LayoutParams) childLayout
				.findViewById(ViewIds.books).getLayoutParams();
		bookLayoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.8f);
		bookLayoutParams.height = (int) (bookLayoutParams.width * 0.8579f);
		bookLayoutParams.leftMargin = (int) (CommonUtil2
				.getScreenWidth(context) * 0.15f);
		bookLayoutParams.topMargin = (int) (CommonUtil2
				.getScreenHeight(context) * 0.2f);

	}

	/**
	 * Both stars start the same shake Animation object held by GuideAnimations.
	 */
	private void playShakeAnimations() {
		View redStarView = findViewById(ViewIds.red_star);
		redStarView.startAnimation(GuideAnimations.getInstance()
				.getShakeAnimation());
		View blueStarView = findViewById(ViewIds.blue_star);
		blueStarView.startAnimation(GuideAnimations.getInstance()
				.getShakeAnimation());
	}
}
