/*
 * Updates a SchoolFragment's page indicator when a ViewPager page is selected: the child at the
 * selected position is widened to 15 dp with the focused shape, and every other child is set to 5
 * dp with the gray background. The scroll callbacks do nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

class PageIndicatorListener implements ViewPager.OnPageChangeListener {

    public void onPageScrollStateChanged(int state)
    {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    public void onPageSelected(int position)
    {
        // Child positions match pager pages one to one here; a selected position at or beyond the
        // child count leaves every child in the gray, narrow state.
        int count = screen.pageIndicator.getChildCount();
        for(int i = 0; i < count; i++)
        {
            View v = screen.pageIndicator.getChildAt(i);
            if(i == position)
            {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.width = CommonUtil2.dpToPx(screen.getActivity(), 15F);
                v.setBackgroundResource(DrawableIds.page_indicator_focused_shape);
            } else
            {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.width = CommonUtil2.dpToPx(screen.getActivity(), 5F);
                v.setBackgroundResource(DrawableIds.page_indicator_gray);
            }
        }

    }

    final SchoolFragment screen;

    PageIndicatorListener(SchoolFragment schoolfragment)
    {
        screen = schoolfragment;
    }
}
