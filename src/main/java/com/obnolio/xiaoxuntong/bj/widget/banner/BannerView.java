/*
 * Shows a looping image banner made of a ViewPager fed by BannerAdapter, a row of dot indicators
 * and an optional caption. setDate copies the items and calls refreshViews, which rebuilds the
 * adapter, dots and caption, then starts auto-scroll. Auto-scroll is AutoScrollTask rescheduling
 * itself on the shared handler while AutoScrollHandler advances the pager; autoScrollStopped keeps
 * start and stop from posting or removing the task twice. Pressing a page pauses scrolling and
 * releasing it resumes, through BannerEventForwarder.
 */
package com.obnolio.xiaoxuntong.bj.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播实现
 */
public class BannerView extends RelativeLayout {

	ViewPager viewPager;
	private BannerAdapter adapter;
	private LinearLayout dotGroup;
	private boolean autoScrollStopped;       //自动滚动定时器是否停止，开始的时候停止，需要自动滚动的时候启动。
	/**
	 * Milliseconds between automatic page turns, read by AutoScrollTask each time it reschedules
	 * itself.
	 */
	long scrollInterval = 3000;                   //自动滚动间隔时间

	Handler handler;
	private Runnable scrollTask;
	OnItemClickListener onItemClickListener;
	private boolean showTitle;
	private TextView titleView;
	private List<BannerItem> items;
	private Context context;

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// With no items there are no dots or titles to update, and the modulo below would
			// divide by zero.
			if (items.size() <= 0) {
				return;
			}

			// Maps the unbounded pager position onto the list, e.g. page 10 with 4 items selects
			// item 2.
			int newPosition = position % items.size();

            /*
			 * 先切换广告描述文字，然后点亮当前位置的dot，其余dot恢复未点亮状态
             */
			if (showTitle) {
				titleView.setText(items.get(newPosition).getTitle());
			}

			for (int i = 0; i < dotGroup.getChildCount(); i++) {
				boolean isSelected = (i == newPosition) ? true : false;
				View v = dotGroup.getChildAt(i);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
						.getLayoutParams();
				// The selected dot widens to 15 dp while the others return to 5 dp, and only the
				// selected dot is enabled.
				lp.width = CommonUtil2.dpToPx(context, (isSelected ? 15
						: 5));
				v.setLayoutParams(lp);
				v.setEnabled(isSelected);
			}
		}
	}

	;

	public BannerView(Context context) {
		this(context, null);
	}

	public BannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		autoScrollStopped = true;
		this.handler = new AutoScrollHandler(this);
		this.scrollTask = new AutoScrollTask(this);

		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerView, 0, 0);
		showTitle = a.getBoolean(R.styleable.BannerView_isShowTitle, false);

		LayoutInflater.from(context).inflate(R.layout.banner_layout, this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		dotGroup = (LinearLayout) findViewById(R.id.ll_dot_group);

		// titleView is looked up only when the caption is enabled, so it stays null otherwise;
		// setShowTitle performs the lookup if the caption is enabled later.
		if (showTitle) {
			findViewById(R.id.ll_desc_bg).setBackgroundColor(getResources().getColor(R.color.banner_desc_bg_color));
			titleView = (TextView) findViewById(R.id.tv_banner_text_desc);
		}

		items = new ArrayList<BannerItem>();

		a.recycle();

	}

	/**
	 * 添加images到表
	 */
	public void refreshViews() {
		adapter = new BannerAdapter(context, items);
		viewPager.setAdapter(adapter);

		viewPager.setOnPageChangeListener(new PageChangeListener());

		dotGroup.removeAllViews();

		// One 5 dp square dot per item with 3 dp margins on each side, all disabled until one is
		// selected.
		for (int i = 0; i < items.size(); i++) {
			View v = new View(context);
			v.setBackgroundResource(R.drawable.dot_bg_selector);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtil2.dpToPx(context, 5), CommonUtil2.dpToPx(context, 5));
			lp.leftMargin = CommonUtil2.dpToPx(context, 3);
			lp.rightMargin = CommonUtil2.dpToPx(context, 3);
			v.setLayoutParams(lp);
			v.setEnabled(false);
			dotGroup.addView(v);
		}

		if (showTitle) {
			titleView.setVisibility(View.VISIBLE);
			if (!items.isEmpty()) {
				titleView.setText(items.get(0).getTitle());
			}
		}



		// Highlights the first dot directly, widening it to 15 dp, to match the starting page 0.
		if (dotGroup.getChildCount() > 0) {
			dotGroup.getChildAt(0).setEnabled(true);
			dotGroup.getChildAt(0).getLayoutParams().width = CommonUtil2.dpToPx(
					context, 15);
		}

		viewPager.setCurrentItem(0);
		adapter.setItemListener(new BannerEventForwarder(this));

		startAutoScroll();

	}

	/**
	 * 开启自动滚动
	 */
	public void startAutoScroll() {
		// Posts only while stopped, so calling it during scrolling does not start a second chain
		// of scroll steps.
		if (autoScrollStopped && handler != null && scrollTask != null) {
			handler.postDelayed(scrollTask, scrollInterval);

			autoScrollStopped = false;
		}
	}

	/**
	 * 停止自动滚动
	 */
	public void stopAutoScroll() {
		if (!autoScrollStopped && handler != null && scrollTask != null) {
			// Removing the pending task ends the chain, because each run posts its successor
			// before sending the scroll message.
			handler.removeCallbacks(scrollTask);

			autoScrollStopped = true;
		}
	}

	public void setDate(List<BannerItem> items) {
		this.items.clear();
		this.items.addAll(items);
		refreshViews();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
		if (showTitle && titleView == null) {
			titleView = (TextView) findViewById(R.id.tv_banner_text_desc);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
