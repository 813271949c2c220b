/*
 * Builds the second guide page the same way as the first. layoutPage inflates it into this view
 * and sizes and positions each image by fractions of the screen size, and animateStep derives
 * slide distances from those params. With animOrientation 0 on page index 0, the purple and pink
 * images slide in from the left and the yellow and flower images from the right. Otherwise the
 * purple, yellow and pink images shake, and any other animOrientation value starts nothing.
 */
package com.obnolio.xiaoxuntong.bj.widget.animation;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

public class GuidePageTwoView extends GuidePageLayout {

    public GuidePageTwoView(Context context) {
        super(context);
    }

    @Override
    protected void layoutPage(Context context) {
        // Inflating with this as root attaches the layout and returns this page, so every lookup
        // below searches the page itself.
        View view = RelativeLayout.inflate(context, LayoutRes.guide_page2, this);
        LayoutParams layoutParams = (LayoutParams) view.findViewById(ViewIds.wave_bg).getLayoutParams();
        // The wave spans the full screen width, with a height of half the screen height. On a
        // 1080x1920 screen it is 1080x960 at top margin 230.
        layoutParams.width = CommonUtil2.getScreenWidth(context);
        layoutParams.height = (int) (CommonUtil2.getScreenHeight(context) * 0.5f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.12f);
        layoutParams = (LayoutParams) view.findViewById(ViewIds.star_blue1).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.06f);
        // Stars are square, so the height copies the width just computed.
        layoutParams.height = layoutParams.width;
        layoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.15f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.08f);
        layoutParams = (LayoutParams) view.findViewById(ViewIds.star_blue2).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.04f);
        layoutParams.height = layoutParams.width;
        layoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.80f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.17f);
        layoutParams = (LayoutParams) view.findViewById(ViewIds.star_blue3).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.05f);
        layoutParams.height = layoutParams.width;
        layoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.51f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.525f);
        // The height follows the width by a fixed ratio: 0.55*1080 = 594 wide gives
        // (int)(594*1.2235) = 726 high.
        layoutParams = (LayoutParams) view.findViewById(ViewIds.screen_bg).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.55f);
        layoutParams.height = (int) (layoutParams.width * 1.2235f);
        layoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.225f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.12f);
        layoutParams = (LayoutParams) view.findViewById(ViewIds.human_bg).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.275f);
        layoutParams.height = (int) (layoutParams.width * 1.6281f);
        layoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.09f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.3375f);
        // The purple, yellow and pink images share one size, 0.375 of screen width with a height
        // of 0.4337 of that (405x175 at 1080 px). They differ only in position.
        layoutParams = (LayoutParams) view.findViewById(ViewIds.purple).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.375f);
        layoutParams.height = (int) (layoutParams.width * 0.4337f);
        layoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.19461f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.1519f);
        layoutParams = (LayoutParams) view.findViewById(ViewIds.yellow).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.375f);
        layoutParams.height = (int) (layoutParams.width * 0.4337f);
        layoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.41998f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.2267f);
        layoutParams = (LayoutParams) view.findViewById(ViewIds.pink).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.375f);
        layoutParams.height = (int) (layoutParams.width * 0.4337f);
        layoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.18690f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.3075f);
        layoutParams = (LayoutParams) view.findViewById(ViewIds.flower_bg).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.1392f);
        layoutParams.height = (int) (layoutParams.width * 1.1985f);
        layoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.75168f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.459f);
    }

    /**
     * Shakes the three coloured images; the flower is left out.
     */
    private void startIdleAnimations() {
        findViewById(ViewIds.purple).startAnimation(GuideAnimations.getInstance().getShakeAnimation());
        findViewById(ViewIds.yellow).startAnimation(GuideAnimations.getInstance().getShakeAnimation());
        findViewById(ViewIds.pink).startAnimation(GuideAnimations.getInstance().getShakeAnimation());
    }

    @Override
    public void animateStep(int pageIndex) {
        // Case 0 on page index 0 plays slide-ins, while case 0 on any other index and case 1 both
        // fall back to shaking. Any other animOrientation value starts nothing.
        switch (animOrientation){
            case 0:
                if (pageIndex == 0){
                    View purpelIconView = findViewById(ViewIds.purple);
                    // The left slide-in distance is leftMargin + width; for purple at 1080 px that
                    // is 210 + 405 = 615.
                    int purpleLeft = ((LayoutParams) purpelIconView.getLayoutParams()).leftMargin + purpelIconView.getLayoutParams().width;
                    purpelIconView.startAnimation(GuideAnimations.getInstance().getSlideInFromLeft(purpleLeft));
                    View yellowIconView = findViewById(ViewIds.yellow);
                    // The right slide-in distance is screen width minus leftMargin; yellow at 1080
                    // px gives 1080 - 453 = 627.
                    int yellowLeft = CommonUtil2.getScreenWidth(yellowIconView.getContext()) - ((LayoutParams) yellowIconView.getLayoutParams()).leftMargin;
                    yellowIconView.startAnimation(GuideAnimations.getInstance().getSlideInFromRight(yellowLeft));
                    View pinkIconView = findViewById(ViewIds.pink);
                    // Pink slides from the left like purple: 201 + 405 = 606 at 1080 px.
                    int pinkLeft = ((LayoutParams) pinkIconView.getLayoutParams()).leftMargin + pinkIconView.getLayoutParams().width;
                    pinkIconView.startAnimation(GuideAnimations.getInstance().getSlideInFromLeft(pinkLeft));
                    View flowerIconView = findViewById(ViewIds.flower_bg);
                    // The flower uses the same right-side formula: 1080 - 811 = 269 at 1080 px.
                    int flowerLeft = CommonUtil2.getScreenWidth(flowerIconView.getContext()) - ((LayoutParams) flowerIconView.getLayoutParams()).leftMargin;
                    flowerIconView.startAnimation(GuideAnimations.getInstance().getSlideInFromRight(flowerLeft));
                } else {
                    startIdleAnimations();
                }
                break;
            case 1:
                startIdleAnimations();
                break;
        }
    }
}
