/*
 * Keeps the news tab strip in step with the view pager: once a swipe settles on a page, the tab at
 * the same index is marked current.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.support.v4.view.ViewPager;

/** Swiping to a page marks its tab. */
class NewsPageChangeListener implements ViewPager.OnPageChangeListener {
    final EducationNewsScreen owner;

    NewsPageChangeListener(EducationNewsScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        owner.tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
