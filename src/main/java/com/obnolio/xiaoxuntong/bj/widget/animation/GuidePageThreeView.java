/*
 * Lays out the third guide page and animates its cards. layoutPage, called from the
 * GuidePageLayout constructor, inflates guide_page3 into this view and sizes every image from the
 * screen width and height. animateStep reads those margins and widths back to set slide distances.
 * In orientation 0, step 0 brings the white card and article item in from the left and the blue
 * card and flower in from the right. Later steps, and every step in orientation 1, shake the white
 * card, blue card and article item.
 */
package com.obnolio.xiaoxuntong.bj.widget.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

public class GuidePageThreeView extends GuidePageLayout {

	public GuidePageThreeView(Context context) {
		super(context);
	}

	@Override
	public void animateStep(int stepNum) {
		// Orientation 0 plays the entrance on step 0 and the shake on any other step, orientation
		// 1 always shakes, and any other value does nothing.
		switch (animOrientation) {
		case 0:
			if (stepNum == 0) {
				View whiteCardView = findViewById(ViewIds.white_card);
				// A distance of leftMargin + width starts the card with its right edge at the
				// page's left edge. On a 720 px screen, the white card is 270 px wide at margin
				// 140, so it slides 410 px.
				Animation slideInWhite = GuideAnimations.getInstance()
						.getSlideInFromLeft(
								((RelativeLayout.LayoutParams) whiteCardView
										.getLayoutParams()).leftMargin
										+ whiteCardView.getLayoutParams().width);
				whiteCardView.startAnimation(slideInWhite);

				View articleView = findViewById(ViewIds.article_item);
				Animation slideInArticle = GuideAnimations.getInstance()
						.getSlideInFromLeft(
								((RelativeLayout.LayoutParams) articleView
										.getLayoutParams()).leftMargin
										+ articleView.getLayoutParams().width);
				articleView.startAnimation(slideInArticle);

				View blueView = findViewById(ViewIds.blue_card);
				// Screen width minus leftMargin starts the card with its left edge at the screen's
				// right edge: 720 - 316 = 404 px on a 720 px screen.
				Animation slideInBlue = GuideAnimations.getInstance()
						.getSlideInFromRight(
								CommonUtil2
										.getScreenWidth(blueView.getContext())
										- ((RelativeLayout.LayoutParams) blueView
												.getLayoutParams()).leftMargin);
				blueView.startAnimation(slideInBlue);

				View flowerView = findViewById(ViewIds.flower_bg);
				// The flower follows the same rule: a margin of 541 on a 720 px screen gives a 179
				// px slide.
				Animation slideInFlower = GuideAnimations.getInstance()
						.getSlideInFromRight(
								CommonUtil2.getScreenWidth(flowerView
										.getContext())
										- ((RelativeLayout.LayoutParams) flowerView
												.getLayoutParams()).leftMargin);
				flowerView.startAnimation(slideInFlower);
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

	/**
	 * All three cards start the one shake object held by GuideAnimations, each running the same
	 * 1000 ms rotation sequence.
	 */
	private void playShakeAnimations() {
		View whiteCardView = findViewById(ViewIds.white_card);
		whiteCardView.startAnimation(GuideAnimations.getInstance()
				.getShakeAnimation());
		View blueCardView = findViewById(ViewIds.blue_card);
		blueCardView.startAnimation(GuideAnimations.getInstance()
				.getShakeAnimation());
		View articlePageView = findViewById(ViewIds.article_item);
		articlePageView.startAnimation(GuideAnimations.getInstance()
				.getShakeAnimation());

	}

	@Override
	protected void layoutPage(Context context) {
		// The inflated views are attached to this page, so findViewById on the page reaches them.
		// Each lookup below must return a view whose params are RelativeLayout.LayoutParams, or
		// the cast throws.
		View childLayout = RelativeLayout.inflate(
				context, LayoutRes.guide_page3, this);

		// 波浪背景
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childLayout
				.findViewById(ViewIds.wave_bg).getLayoutParams();
		// Unlike page four, the wave spans the full screen width. Only its width, height and top
		// margin are set, so its horizontal place is left as inflated.
		layoutParams.width = CommonUtil2.getScreenWidth(context);
		layoutParams.height = (int) (CommonUtil2.getScreenHeight(context) * 0.5f);
		layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.12f);

		// 红色星星
		RelativeLayout.LayoutParams redStarLayoutParams = (RelativeLayout.LayoutParams) childLayout
				.findViewById(ViewIds.star_red).getLayoutParams();
		redStarLayoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.045f);
		// Stars are square, so the height copies the width computed just above.
		redStarLayoutParams.height = redStarLayoutParams.width;
		redStarLayoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.15f);
		redStarLayoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.15f);

		// 蓝色星星1
		RelativeLayout.LayoutParams blueStartLayoutParams1 = (RelativeLayout.LayoutParams) childLayout
				.findViewById(ViewIds.star_blue_head).getLayoutParams();
		blueStartLayoutParams1.width = (int) (CommonUtil2.getScreenWidth(context) * 0.06f);
		blueStartLayoutParams1.height = blueStartLayoutParams1.width;
		blueStartLayoutParams1.leftMargin = (int) (CommonUtil2
				.getScreenWidth(context) * 0.45f);
		blueStartLayoutParams1.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.072f);

		// 蓝色星星2
		RelativeLayout.LayoutParams blueStartLayoutParams2 = (RelativeLayout.LayoutParams) childLayout
				.findViewById(ViewIds.star_blue_sea).getLayoutParams();
		blueStartLayoutParams2.width = (int) (CommonUtil2.getScreenWidth(context) * 0.035f);
		blueStartLayoutParams2.height = blueStartLayoutParams2.width;
		blueStartLayoutParams2.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.76f);
		blueStartLayoutParams2.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.13f);

		// 蓝色星星3
		RelativeLayout.LayoutParams blueStartLayoutParams3 = (RelativeLayout.LayoutParams) childLayout
				.findViewById(ViewIds.star_blue_tail).getLayoutParams();
		blueStartLayoutParams3.width = (int) (CommonUtil2.getScreenWidth(context) * 0.04f);
		blueStartLayoutParams3.height = blueStartLayoutParams3.width;
		blueStartLayoutParams3.leftMargin = (int) (CommonUtil2
				.getScreenWidth(context) * 0.5f);
		blueStartLayoutParams3.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.47f);

		// 屏幕背景
		RelativeLayout.LayoutParams screenLayoutParams = (RelativeLayout.LayoutParams) childLayout
				.findViewById(ViewIds.screen_bg).getLayoutParams();
		screenLayoutParams.width = (int) (CommonUtil2
				.getScreenWidth(context) * 0.55f);
		// Heights are the width times a fixed ratio so each image keeps its proportions. At 720 px
		// wide, the screen image is 396 px wide and 396 * 1.2188 = 482 px tall after truncation.
		screenLayoutParams.height = (int) (screenLayoutParams.width * 1.2188f);
		screenLayoutParams.leftMargin = (int) (CommonUtil2
				.getScreenWidth(context) * 0.225f);
		screenLayoutParams.topMargin = (int) (CommonUtil2
				.getScreenHeight(context) * 0.12f);

		// 人物背景
		RelativeLayout.LayoutParams humanLayoutParams = (RelativeLayout.LayoutParams) childLayout
				.findViewById(ViewIds.human_bg).getLayoutParams();
		// Margins are fractions of the screen width or height, each truncated by the int cast, so
		// positions scale with the screen.
		humanLayoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.4f);
		humanLayoutParams.height = (int) (humanLayoutParams.width * 1.3894f);
		humanLayoutParams.leftMargin = (int) (CommonUtil2
				.getScreenWidth(context) * 0.12f);
		humanLayoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.275f);

		// 白色卡片
		RelativeLayout.LayoutParams whiteCardLayoutParams = (RelativeLayout.LayoutParams) childLayout
				.findViewById(ViewIds.white_card).getLayoutParams();
		// The white card, article item, blue card and flower are the views animateStep moves, so
		// their margins and widths here also decide how far they slide.
		whiteCardLayoutParams.width = (int) (CommonUtil2
				.getScreenWidth(context) * 0.375f);
		whiteCardLayoutParams.height = (int) (whiteCardLayoutParams.width * 0.4037f);
		whiteCardLayoutParams.leftMargin = (int) (CommonUtil2
				.getScreenWidth(context) * 0.19461f);
		whiteCardLayoutParams.topMargin = (int) (CommonUtil2
				.getScreenHeight(context) * 0.1519f);

		// 蓝色卡片
		RelativeLayout.LayoutParams blueCardLayoutParams = (RelativeLayout.LayoutParams) childLayout
				.findViewById(ViewIds.blue_card).getLayoutParams();
		blueCardLayoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.3703f);
		blueCardLayoutParams.height = (int) (blueCardLayoutParams.width * 0.5f);
		blueCardLayoutParams.leftMargin = (int) (CommonUtil2
				.getScreenWidth(context) * 0.43998f);
		blueCardLayoutParams.topMargin = (int) (CommonUtil2
				.getScreenHeight(context) * 0.2317f);

		// 文章Item
		RelativeLayout.LayoutParams articleLayoutParams = (RelativeLayout.LayoutParams) childLayout
				.findViewById(ViewIds.article_item).getLayoutParams();
		articleLayoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.18f);
		articleLayoutParams.height = (int) (articleLayoutParams.width * 0.7197f);
		articleLayoutParams.leftMargin = (int) (CommonUtil2
				.getScreenWidth(context) * 0.1597f);
		articleLayoutParams.topMargin = (int) (CommonUtil2
				.getScreenHeight(context) * 0.2417f);

		// 花花
		RelativeLayout.LayoutParams flowerLayoutParams = (RelativeLayout.LayoutParams) childLayout
				.findViewById(ViewIds.flower_bg).getLayoutParams();
		flowerLayoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.1392f);
		flowerLayoutParams.height = (int) (flowerLayoutParams.width * 1.3462f);
		flowerLayoutParams.leftMargin = (int) (CommonUtil2
				.getScreenWidth(context) * 0.75168f);
		flowerLayoutParams.topMargin = (int) (CommonUtil2
				.getScreenHeight(context) * 0.459f);

	}

}
