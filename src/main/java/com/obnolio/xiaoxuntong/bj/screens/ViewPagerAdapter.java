/*
 * Pager adapter that serves GuideScreen's prebuilt pageItems views directly. Each page object is
 * the view itself, added to the pager when instantiated and removed when destroyed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class ViewPagerAdapter
extends PagerAdapter {
    final GuideScreen owner;

    ViewPagerAdapter(GuideScreen guideScreen) {
        this.owner = guideScreen;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager)view).removeView((View)this.owner.pageItems.get(position));
    }

    @Override
    public int getCount() {
        return this.owner.pageItems.size();
    }

    @Override
    public Object instantiateItem(View view, int position) {
        ((ViewPager)view).addView((View)this.owner.pageItems.get(position));
        return this.owner.pageItems.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity comparison works because instantiateItem returns the same view it added.
        return view == object;
    }
}
