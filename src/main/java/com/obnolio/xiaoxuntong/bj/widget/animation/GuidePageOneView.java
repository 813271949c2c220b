/*
 * Builds the first guide page and animates its icons. layoutPage inflates the page layout into
 * this view, then sizes and positions each image it looks up as a fraction of the screen size, so
 * the arrangement scales with the device. animateStep reads those same margins and widths back to
 * compute slide distances, so the two methods must agree. With animOrientation 0 and page index 0,
 * the camera and calendar icons slide in from the left and the chat, circle and flower icons from
 * the right. Otherwise the camera, calendar, chat and circle icons shake.
 */
package com.obnolio.xiaoxuntong.bj.widget.animation;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

public class GuidePageOneView extends GuidePageLayout {

    public GuidePageOneView(Context context) {
        super(context);
    }

    @Override
    protected void layoutPage(Context context) {
        // Inflating with this as root attaches the layout and returns this page, so the lookups
        // below search the page itself.
        View view = RelativeLayout.inflate(context, LayoutRes.guide_page1, this);
        // Widths, heights and margins are fractions of screen width and height, and the margins
        // offset each image from the page's top-left. On a 1080x1920 screen the wave is 864x960 at
        // top margin 230.
        LayoutParams layoutParams = (LayoutParams) view.findViewById(ViewIds.wave_bg).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.8f);
        layoutParams.height = (int) (CommonUtil2.getScreenHeight(context) * 0.5f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.12f);
        layoutParams = (LayoutParams) view.findViewById(ViewIds.star_red).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.04f);
        // Stars and round icons are square, so the height copies the width just computed.
        layoutParams.height = layoutParams.width;
        layoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.25f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.17f);
        layoutParams = (LayoutParams) view.findViewById(ViewIds.star_blue).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.06f);
        layoutParams.height = layoutParams.width;
        layoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.56f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.09f);
        layoutParams = (LayoutParams) view.findViewById(ViewIds.star_yellow).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.04f);
        layoutParams.height = layoutParams.width;
        layoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.83d);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.27f);
        layoutParams = (LayoutParams) view.findViewById(ViewIds.screen_bg).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.4f);
        // The height keeps the image's aspect ratio: at 1080 px screen width, the width is 432 and
        // the height is (int)(432*1.9024) = 821.
        layoutParams.height = (int) (layoutParams.width * 1.9024f);
        layoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.38f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.12f);
        layoutParams = (LayoutParams) view.findViewById(ViewIds.human_bg).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.2f);
        layoutParams.height = (int) (layoutParams.width * 2.1503f);
        layoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.2657f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.3071f);
        layoutParams = (LayoutParams) view.findViewById(ViewIds.camera_bg).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.125f);
        layoutParams.height = layoutParams.width;
        layoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.17188f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.42188f);
        layoutParams = (LayoutParams) view.findViewById(ViewIds.calandar_bg).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.1652f);
        layoutParams.height = layoutParams.width;
        layoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.31801f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.2025f);
        layoutParams = (LayoutParams) view.findViewById(ViewIds.chat_bg).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.1608f);
        layoutParams.height = layoutParams.width;
        layoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.57888f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.18f);
        layoutParams = (LayoutParams) view.findViewById(ViewIds.circle_bg).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.166f);
        layoutParams.height = layoutParams.width;
        layoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.5229f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.324f);
        layoutParams = (LayoutParams) view.findViewById(ViewIds.flower_bg).getLayoutParams();
        layoutParams.width = (int) (CommonUtil2.getScreenWidth(context) * 0.1392f);
        layoutParams.height = (int) (layoutParams.width * 1.3462f);
        layoutParams.leftMargin = (int) (CommonUtil2.getScreenWidth(context) * 0.75168f);
        layoutParams.topMargin = (int) (CommonUtil2.getScreenHeight(context) * 0.510f);
    }

    /**
     * Shakes the four icons in place; the flower icon is left out.
     */
    private void startAllAnimations() {
        findViewById(ViewIds.camera_bg).startAnimation(GuideAnimations.getInstance().getShakeAnimation());
        findViewById(ViewIds.calandar_bg).startAnimation(GuideAnimations.getInstance().getShakeAnimation());
        findViewById(ViewIds.chat_bg).startAnimation(GuideAnimations.getInstance().getShakeAnimation());
        findViewById(ViewIds.circle_bg).startAnimation(GuideAnimations.getInstance().getShakeAnimation());
    }

    /**
     * Case 0 on page index 0 plays slide-ins, while case 0 on any other index and case 1 both fall
     * back to shaking. Any other animOrientation value starts nothing.
     */
    @Override
    public void animateStep(int pageIndex) {
        switch (animOrientation){
            case 0:
                if (pageIndex == 0){
                    View cameraIconView = findViewById(ViewIds.camera_bg);
                    // The left slide-in distance is the icon's right edge, leftMargin + width. At
                    // 1080 px screen width the camera gives 185 + 135 = 320.
                    int cameraRight = ((LayoutParams) cameraIconView.getLayoutParams()).leftMargin + cameraIconView.getLayoutParams().width;
                    cameraIconView.startAnimation(GuideAnimations.getInstance().getSlideInFromLeft(cameraRight));
                    View calendarIconView = findViewById(ViewIds.calandar_bg);
                    int calendarRight = ((LayoutParams) calendarIconView.getLayoutParams()).leftMargin + calendarIconView.getLayoutParams().width;
                    calendarIconView.startAnimation(GuideAnimations.getInstance().getSlideInFromLeft(calendarRight));

                    View chatIconView = findViewById(ViewIds.chat_bg);
                    // The right slide-in distance is screen width minus leftMargin, the gap from
                    // the icon's left edge to the screen's right edge. At 1080 px the chat icon
                    // gives 1080 - 625 = 455, and the flower gives 1080 - 811 = 269.
                    int chatLeft = CommonUtil2.getScreenWidth(chatIconView.getContext()) - ((LayoutParams) chatIconView.getLayoutParams()).leftMargin;
                    chatIconView.startAnimation(GuideAnimations.getInstance().getSlideInFromRight(chatLeft));
                    View circleIconView = findViewById(ViewIds.circle_bg);
                    int circleLeft = CommonUtil2.getScreenWidth(circleIconView.getContext()) - ((LayoutParams) circleIconView.getLayoutParams()).leftMargin;
                    circleIconView.startAnimation(GuideAnimations.getInstance().getSlideInFromRight(circleLeft));
                    View flowerIconView = findViewById(ViewIds.flower_bg);
                    int flowerLeft = CommonUtil2.getScreenWidth(flowerIconView.getContext()) - ((LayoutParams) flowerIconView.getLayoutParams()).leftMargin;
                    flowerIconView.startAnimation(GuideAnimations.getInstance().getSlideInFromRight(flowerLeft));
                } else {
                    startAllAnimations();
                }
                break;
            case 1:
                startAllAnimations();
                break;
        }
    }
}
