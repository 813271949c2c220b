// Stand-in for the banner library's pager view (not on Maven Central): a ViewPager whose pages come
// from a holder creator, one page per data item, with optional timed turning.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CBViewHolderCreator creator;
    private List<T> pages = new ArrayList<T>();
    private long interval;
    /**
     * Turns to the next page each interval, wrapping from the last page to the first. A touch does
     * not pause it here, unlike the library's banner, which stops turning while a finger is down
     * and starts again when it lifts.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
            }
            handler.postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator creator, List<T> data) {
        this.creator = creator;
        this.pages = data;
        pager.setAdapter(new Pages());
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
        return this;
    }

    public ConvenientBanner<T> startTurning(long interval) {
        stopTurning();
        this.interval = interval;
        handler.postDelayed(turn, interval);
        return this;
    }

    public void stopTurning() {
        handler.removeCallbacks(turn);
    }

    public void notifyDataSetChanged() {
        int at = pager.getCurrentItem();
        pager.setAdapter(new Pages());
        pager.setCurrentItem(at);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    /** Pages as views built by the creator's holder. */
    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Holder<T> holder = (Holder<T>) creator.createHolder();
            View view = holder.createView(container.getContext());
            holder.UpdateUI(container.getContext(), position, pages.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
