/*
 * Full-screen onboarding pager with four animated guide pages, a row of indicator dots and a
 * banner area that shows one banner per page. onCreateView builds the pages, banners and start
 * button, attaches the adapter and the page listener, and sizes the banner area. It then calls
 * onPageSelected(0) itself so the first dot and banner appear before any swipe. The inner listener
 * updates currentPage and keeps a visit count per page. Each selection restyles the dots, animates
 * the outgoing banner with an end listener that receives the new index, and runs the new page's
 * animation step for that visit count.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.widget.animation.GuideAnimations;
import com.obnolio.xiaoxuntong.bj.widget.animation.GuidePageFourView;
import com.obnolio.xiaoxuntong.bj.widget.animation.GuidePageLayout;
import com.obnolio.xiaoxuntong.bj.widget.animation.GuidePageOneView;
import com.obnolio.xiaoxuntong.bj.widget.animation.GuidePageThreeView;
import com.obnolio.xiaoxuntong.bj.widget.animation.GuidePageTwoView;

import java.util.ArrayList;
import java.util.List;

public class GuideScreen extends BaseFragment {
    private ViewPager guidePager = null;
    /**
     * Holds the four guide pages in pager order; onPageSelected indexes this list by the selected
     * position.
     */
    List<GuidePageLayout> pageItems;
    /**
     * Holds one banner per page in the same order as pageItems; it is read both for the newly
     * selected page and for currentPage's outgoing banner.
     */
    List<View> bannerViews;
    private LinearLayout dotGroup = null;
    /**
     * The indicator images are taken from dotGroup's existing children, so the number of dots
     * comes from the layout, not from pageItems.
     */
    private ImageView[] dots = null;
    LinearLayout bannerZone = null;
    Button startButton = null;
    /**
     * -1 means nothing has been selected yet; in that case onPageSelected adds the first banner
     * instead of animating a previous one out.
     */
    private int currentPage = -1;
    /**
     * Created with the fragment rather than in onCreateView, so its visit counts survive view
     * re-creation until onDestroy clears them.
     */
    private GuidePageListener pageListener = new GuidePageListener();
    private PagerAdapter pagerAdapter = new  ViewPagerAdapter(this);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Hides the status bar for the guide. FLAG_FULLSCREEN is passed as both the value and the
        // mask, so only that flag changes.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View view = inflater.inflate(LayoutRes.guide, container, false);

        guidePager = (ViewPager) view.findViewById(ViewIds.guide_pager);

        dotGroup = (LinearLayout) view.findViewById(ViewIds.dotGroup);
        // The array is sized from the layout's children, so dot j stands for page index j.
        dots = new ImageView[dotGroup.getChildCount()];
        for (int i = 0; i < dotGroup.getChildCount(); i++) {
            dots[i] = (ImageView) dotGroup.getChildAt(i);
        }

        pageItems = new ArrayList<GuidePageLayout>();

        GuidePageOneView pageOne = new GuidePageOneView(getActivity());
        GuidePageTwoView pageTwo = new GuidePageTwoView(getActivity());
        GuidePageThreeView pageThree = new GuidePageThreeView(getActivity());
        GuidePageFourView pageFour = new GuidePageFourView(getActivity());

        bannerViews = new ArrayList<View>();

        View banner1 = new View(getActivity());
        LinearLayout.LayoutParams banner1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each banner's width is a fraction of the screen width and its height a fixed ratio of
        // that width. Example on a 1080 px wide screen: width = (int)(1080*0.84) = 907 and height
        // = (int)(907*0.2129) = 193.
        banner1Params.width = (int)(CommonUtil2.getScreenWidth(getActivity()) * 0.84f);
        banner1Params.height = (int)(banner1Params.width * 0.2129f);
        banner1.setLayoutParams(banner1Params);
        banner1.setBackgroundDrawable(getResources().getDrawable(DrawableIds.guide_banner1));

        View banner2 = new View(getActivity());
        LinearLayout.LayoutParams banner2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        banner2Params.width = (int)(CommonUtil2.getScreenWidth(getActivity()) * 0.7598f);
        banner2Params.height = (int)(banner2Params.width * 0.2354f);
        banner2.setLayoutParams(banner2Params);
        banner2.setBackgroundDrawable(getResources().getDrawable(DrawableIds.guide_banner2));

        View banner3 = new View(getActivity());
        LinearLayout.LayoutParams banner3Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        banner3Params.width = (int)(CommonUtil2.getScreenWidth(getActivity()) * 0.8574f);
        banner3Params.height = (int)(banner3Params.width * 0.212f);
        banner3.setLayoutParams(banner3Params);
        banner3.setBackgroundDrawable(getResources().getDrawable(DrawableIds.guide_banner3));

        View banner4 = new View(getActivity());
        LinearLayout.LayoutParams banner4Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        banner4Params.width = (int)(CommonUtil2.getScreenWidth(getActivity()) * 0.5307f);
        banner4Params.height = (int)(banner4Params.width * 0.3497f);
        banner4.setLayoutParams(banner4Params);
        banner4.setBackgroundDrawable(getResources().getDrawable(DrawableIds.guide_banner4));

        startButton = new Button(getActivity());
        LinearLayout.LayoutParams startButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The start button follows the same width and ratio scheme. Its top margin is 3.3% of the
        // screen height, e.g. (int)(1920*0.033) = 63 px on a 1920 px tall screen.
        startButtonParams.width = (int)(CommonUtil2.getScreenWidth(getActivity()) * 0.4495f);
        startButtonParams.height = (int)(startButtonParams.width * 0.2581f);
        startButtonParams.topMargin = (int)(CommonUtil2.getScreenHeight(getActivity()) * 0.033f);
        startButton.setLayoutParams(startButtonParams);
        startButton.setBackgroundDrawable(getResources().getDrawable(DrawableIds.guide_start_button));

        // Pages and banners are added in the same order, so index i refers to the same step in
        // both lists.
        pageItems.add(pageOne);
        pageItems.add(pageTwo);
        pageItems.add(pageThree);
        pageItems.add(pageFour);

        bannerViews.add(banner1);
        bannerViews.add(banner2);
        bannerViews.add(banner3);
        bannerViews.add(banner4);



        guidePager.setAdapter(pagerAdapter);
        guidePager.setOnPageChangeListener(pageListener);


        startButton.setOnClickListener(new PrivacyCheckClickListener2(this));

        bannerZone = (LinearLayout) view.findViewById(ViewIds.banner_zone);
        RelativeLayout.LayoutParams bannerZoneParams = (RelativeLayout.LayoutParams)bannerZone.getLayoutParams();
        // The banner area takes a third of the screen height, e.g. (int)(1920*0.3334) = 640 px.
        bannerZoneParams.height = (int)(CommonUtil2.getScreenHeight(getActivity()) * 0.3334f);
        bannerZone.setLayoutParams(bannerZoneParams);

        // Because currentPage is still -1, this call adds banner 0 to bannerZone with a fade-in.
        // It must therefore run after bannerZone is looked up. It also leaves page 0's visit count
        // at 1.
        pageListener.onPageSelected(0);

        return view;
    }

    @Override
    public void handleMessage(Bundle bundle) {

    }

    @Override
    public void refresh(boolean enterFlag) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the per-page visit counts held by the listener.
        pageListener.clearCounts();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Reacts to page selection: it restyles the dots, animates the banner change and triggers the
     * selected page's step animation.
     */
    class GuidePageListener implements ViewPager.OnPageChangeListener{
        final GuideScreen screen = GuideScreen.this;
        /**
         * Visit count per page index; an index with no entry reads as 0.
         */
        private SparseArray<Integer> pageVisitCounts = new SparseArray<Integer>();
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Only the dot at the selected index gets the focused background, and every other dot
            // is reset.
            for (int j = 0; j < dots.length; j++) {
                if (j == i) {
                    dots[j].setBackgroundResource(DrawableIds.page_indicator_focused_new);
                } else {
                    dots[j].setBackgroundResource(DrawableIds.page_indicator_new);
                }
            }

            View v = null;
            Animation a = null;

            // On the first selection, the new page's banner is added to the zone and fades in,
            // since no previous banner exists.
            if (currentPage == -1) {
                v = bannerViews.get(i);
                bannerZone.addView(v);
                a = GuideAnimations.getInstance().getFadeSlideInAnimation();
            }else {
                 // Moves from page 2 to 3 and from 3 to 2 each get their own end listener; the
                 // 3-to-2 move also posts a runnable to the start button. Every other move uses
                 // the generic listener. In each case the outgoing banner is currentPage's, read
                 // before currentPage is updated below.
                 if(currentPage == 2 && i == 3) {
                     v = bannerViews.get(currentPage);
                     a = GuideAnimations.getInstance().getFadeSlideOutAnimation();
                     a.setAnimationListener(new AnimationEndListener(this, i));
                 } else if(currentPage == 3 && i == 2){
                     startButton.post(new StartButtonRunnable(this));
                     v = bannerViews.get(currentPage);
                     a = GuideAnimations.getInstance().getFadeSlideOutAnimation();
                     a.setAnimationListener(new AnimationEndListener2(this, i));
                 }else{
                     v = bannerViews.get(currentPage);
                     a =  GuideAnimations.getInstance().getFadeSlideOutAnimation();
                     a.setAnimationListener(new AnimationEndPostListener(this, i));
                 }
            }
            v.startAnimation(a);

            // The direction flag is 1 when moving to a lower index and 0 otherwise, e.g. 3 to 2
            // gives 1 and 0 to 1 gives 0. The first call compares against -1, so it gives 0.
            int intOrintation = i < currentPage ? 1 : 0;
            currentPage = i;
            GuidePageLayout item = pageItems.get(i);
            item.setAnimOrintation(intOrintation);
            // animateStep receives how many times this page was selected before: 0 on the first
            // visit, 1 on the second, and so on.
            int count = pageVisitCounts.get(i, Integer.valueOf(0));
            item.animateStep(count);
            pageVisitCounts.put(i, count + 1);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        private void clearCounts() {
            pageVisitCounts.clear();
        }
    }
}
