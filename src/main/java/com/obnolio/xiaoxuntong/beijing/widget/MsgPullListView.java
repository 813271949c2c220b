/*
 * Extends ListView with a pull-down refresh header and a load-more callback at the end of the
 * list. The header is inflated and measured at construction, hidden above the list by a negative
 * top padding equal to its height, and added as the first header row. onTouchEvent turns the
 * vertical drag distance into a four-state machine, and updateHeaderState applies each state to
 * the arrow, spinner, texts and padding. Releasing past the threshold enters the refreshing state
 * and calls the refresh listener, and the caller must then call onRefreshComplete to hide the
 * header. The scroll callbacks call the load-more listener when scrolling stops with the last row
 * shown.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

public class MsgPullListView extends ListView implements OnScrollListener{
	
	private final static int STATE_PULL_TO_REFRESH = 0;
	private final static int STATE_RELEASE_TO_REFRESH = 1;
	private final static int STATE_REFRESHING = 2;
	private final static int STATE_DONE = 3;
	
	private boolean touchStarted;
	/**
	 * Set on entering the release state, so that a later return to the pull state plays the
	 * arrow's flip-down animation once; cleared when the touch ends.
	 */
	private boolean refreshFlipPending; //刷新过程标识
	private LinearLayout headerView;
	private TextView refreshText;
	private TextView refreshTimeText;
	private ProgressBar progressBar;
	private ImageView arrowImage;
	private LayoutInflater flipAnimationHolder;
	private RotateAnimation flipUpAnimation; //上升过程动画
	private RotateAnimation flipDownAnimation; //下降过程动画
	
	private int headerHeight;
	private int headerWidth;
	private int touchStartY;
	/**
	 * Comes from onScroll; the header counts as position 0, so 0 means the list is at its top.
	 */
	private int firstVisibleItem;
	private int scrollState; //记录上一状态
	/**
	 * Starts at the zero default, STATE_PULL_TO_REFRESH, until a touch ends or drags upward and
	 * moves it to STATE_DONE.
	 */
	private int headerState;
	
	/**
	 * Top padding from the layout, restored while refreshing so the header shows at full height.
	 */
	private int initialPaddingTop; //初始padding
	
	
	public OnRefreshListener refreshListener;
	public OnLoadMoreListener loadMoreListener;
	
	private boolean headTransparent;
	private long lastRefreshTime = 0; //上次刷新时间
	private long reservedTime = 0;
	private boolean isLastItemVisible = false;
	private boolean drawTopSeparator = true;
	
	public MsgPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initHeader(context);
	}
	
	public MsgPullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initHeader(context);
	}
	
	private void initHeader(Context context) {
		// Both flips turn the arrow 180 degrees about its centre in 100 ms, so up and down mirror
		// each other.
		flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(100);
		flipUpAnimation.setFillAfter(true); //终点保持
		flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(100);
		flipDownAnimation.setFillAfter(true);
		flipAnimationHolder = LayoutInflater.from(context);
		headerView = (LinearLayout) flipAnimationHolder.inflate(LayoutRes.message_pull_list_head, null);
		
		arrowImage = (ImageView) headerView.findViewById(ViewIds.pull_to_refresh_image);
		arrowImage.setMinimumWidth(50);
		arrowImage.setMinimumHeight(50);
		
		progressBar = (ProgressBar) headerView.findViewById(ViewIds.pull_to_refresh_progress);
		refreshText = (TextView) headerView.findViewById(ViewIds.pull_to_refresh_text);
		refreshTimeText = (TextView) headerView.findViewById(ViewIds.tv_pull_to_refresh_time);
		
		initialPaddingTop = headerView.getPaddingTop();
		
		// The header is not attached yet, so it is measured by hand to learn its height before it
		// is hidden.
		measureView(headerView);
		this.headerHeight = headerView.getMeasuredHeight();
		this.headerWidth = headerView.getMeasuredWidth();	
		
		// A top padding of minus the header height, for example -120 for a 120 px header, pulls
		// the content above its own bounds so it takes no visible room.
		headerView.setPadding(headerView.getPaddingLeft(), -1 * headerHeight, headerView.getPaddingRight(), headerView.getPaddingBottom());
		// At construction these fields still hold their initial values (separator shown,
		// background kept); the two setters apply later changes to the header.
		headerView.findViewById(ViewIds.separator_line).setVisibility(drawTopSeparator? View.VISIBLE : View.GONE);
		
		if (headTransparent) {
			headerView.setBackgroundColor(Color.TRANSPARENT);
		}
		headerView.invalidate(); //Force a view to invalidate its content so that it gets redrawn by the system.
		
		// As a header, this view is position 0 of the list, which the firstVisibleItem checks rely
		// on.
		this.addHeaderView(headerView);
		
		this.setOnScrollListener(this);
		
	}
	
	private void measureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Inflated with a null root, the header may have no layout params; the default then is
		// match-parent width and wrap-content height.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		// A parent spec of 0 is UNSPECIFIED with size 0, so a MATCH_PARENT or WRAP_CONTENT width
		// comes out unbounded and a fixed positive width stays exact.
		int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int height;
		int temp = params.height;
		// Only a fixed positive height is forced; WRAP_CONTENT, MATCH_PARENT or 0 measure
		// unbounded, so the header reports its natural height.
		if (temp > 0) {
			height = MeasureSpec.makeMeasureSpec(temp, MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}
	
	//修改头部（根据不同状态）
	private void updateHeaderState() {	
		switch(this.headerState) {
			case STATE_PULL_TO_REFRESH:				
				progressBar.setVisibility(View.GONE);	
				refreshText.setVisibility(View.VISIBLE);
				refreshTimeText.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.VISIBLE);
				
				// Set only when coming back from the release state, so the arrow flips down once
				// rather than on every move in the pull state.
				if (this.refreshFlipPending) {
					refreshFlipPending = false;	
					arrowImage.clearAnimation();
					arrowImage.startAnimation(flipDownAnimation);					
				}				
				
				refreshText.setText(StringIds.pull_to_get_early_msg_label);
				break;
			case STATE_RELEASE_TO_REFRESH:				
				arrowImage.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				refreshText.setVisibility(View.VISIBLE);
				refreshTimeText.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipUpAnimation);				
				refreshText.setText(StringIds.release_to_get_msg_label);
				break;
			case STATE_REFRESHING:
				// Restoring the original top padding shows the whole header while the refresh
				// runs.
				headerView.setPadding(headerView.getPaddingLeft(), initialPaddingTop, headerView.getPaddingRight(), headerView.getPaddingBottom());
				headerView.invalidate();
				progressBar.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.GONE);
				refreshText.setText(StringIds.pull_to_refresh_refreshing_label);
				refreshTimeText.setVisibility(View.GONE);
				break;
			case STATE_DONE:
				// Negative padding hides the header again, and the arrow image is reset for the
				// next pull.
				headerView.setPadding(headerView.getPaddingLeft(), -1 * headerHeight, headerView.getPaddingRight(), headerView.getPaddingBottom());
				headerView.invalidate();
				progressBar.setVisibility(View.GONE);
				arrowImage.clearAnimation();
				arrowImage.setImageResource(DrawableIds.drawable_arrow);
				refreshText.setText(StringIds.pull_to_get_early_msg_label);
				refreshTimeText.setVisibility(View.VISIBLE);
				break;
		}
	}

	private void resetHeader() {
		this.headerState = STATE_DONE;					
		updateHeaderState();		
	}
	
	/**
	 * lastRefreshTime is stamped just before the callback. With no listener, the header stays in
	 * the refreshing state until onRefreshComplete is called.
	 */
	private void fireRefresh() {
		if (this.refreshListener != null) {
			lastRefreshTime = System.currentTimeMillis();
			refreshListener.onRefresh();
		}
	}
	
	/**
	 * Hides the header and returns to STATE_DONE; call it when the work started by onRefresh ends,
	 * on the UI thread, since it changes views.
	 */
	public void onRefreshComplete() {
		this.resetHeader();
	}
	
	public interface OnRefreshListener {
		void onRefresh();
	}
	
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// True whenever the last row, header included, is on screen; a list shorter than the view
		// always meets this.
		boolean bl = (firstVisibleItem + visibleItemCount == totalItemCount);
		this.isLastItemVisible = bl;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		
		// Fires on each stop with the last row shown, so the listener must cope with repeated
		// calls while a load is still running.
		if (this.isLastItemVisible && scrollState == SCROLL_STATE_IDLE && this.loadMoreListener != null) {
			this.loadMoreListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch(event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The refreshing and done states are left as they are when the finger lifts.
				if (this.headerState == STATE_REFRESHING || this.headerState == STATE_DONE) ;
				else {
					// Letting go before the threshold hides the header; letting go past it starts
					// a refresh and calls the listener.
					if (this.headerState == STATE_PULL_TO_REFRESH) {
						this.headerState = STATE_DONE;
						updateHeaderState();
					} else if (this.headerState == STATE_RELEASE_TO_REFRESH) {
						this.headerState = STATE_REFRESHING;
						updateHeaderState();
						fireRefresh();
					}
				}
				
				// Clearing these makes the next gesture start tracking afresh from its own down
				// event, or from its first move at the top.
				touchStarted = false;
				refreshFlipPending = false;
				
				break;
				
			case MotionEvent.ACTION_DOWN:
				// Tracking starts only when the list is at its top, recording where the finger
				// went down.
				if (this.firstVisibleItem == 0 && !touchStarted) {
					touchStartY = (int) event.getY();
					touchStarted = true;
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
					
				// A drag that began lower picks up tracking at the point where the list reaches
				// its top.
				if (!touchStarted && this.firstVisibleItem == 0) { //普通视图移动到顶部
					touchStarted = true;
					touchStartY = tempY;
				}
				
				// While refreshing, the header ignores drags, but the event still goes on to
				// ListView below.
				if (headerState == STATE_REFRESHING) 
					; //刷新中不处理拖动
				else if (touchStarted){ //避免界面混乱
					switch(headerState) {
					case STATE_PULL_TO_REFRESH:
						// The threshold is the header height plus 20 px; with a 120 px header, a
						// 140 px drag switches to the release state.
						if (tempY - touchStartY >= headerHeight + 20) {
							headerState = STATE_RELEASE_TO_REFRESH;
							refreshFlipPending = true;
							updateHeaderState();
						} else if (tempY - touchStartY <= 0){ //表明是向上拖动
							headerState = STATE_DONE;
							updateHeaderState();
						}
						break;
					case STATE_RELEASE_TO_REFRESH:
						if (tempY - touchStartY < headerHeight + 20 && tempY - touchStartY > 0) {
							headerState = STATE_PULL_TO_REFRESH;
							updateHeaderState();
						} else if (tempY - touchStartY <= 0) {
							headerState = STATE_DONE;
							updateHeaderState();
						}
						break;
					case STATE_DONE:
						// Any downward drag from the resting state begins a new pull, and the
						// padding below updates in the same event.
						if (tempY - touchStartY > 0) {
							headerState = STATE_PULL_TO_REFRESH;
							updateHeaderState();
						}
						break;
					}

				// The padding grows by half the drag. With a 120 px header and a 140 px drag, the
				// top padding is -120 + 70 = -50, so 70 px show; the header is fully out at a 240
				// px drag.
				if (headerState == STATE_PULL_TO_REFRESH) {
					headerView.setPadding(headerView.getPaddingLeft(), -1 * headerHeight + (tempY - touchStartY) / 2, headerView.getPaddingRight(), headerView.getPaddingBottom());
					headerView.invalidate();
				}
				if (headerState == STATE_RELEASE_TO_REFRESH) {
					headerView.setPadding(headerView.getPaddingLeft(), (tempY - touchStartY) / 2 - headerHeight, headerView.getPaddingRight(), headerView.getPaddingBottom());
					headerView.invalidate();
				}
				}
			}
			
		
		// The event always reaches ListView, so the list also scrolls normally during a pull.
		return super.onTouchEvent(event);
	}

	public void setDrawTopSeparatorLine(boolean isDraw) {
		this.drawTopSeparator = isDraw;
		if (headerView != null) {
			headerView.findViewById(ViewIds.separator_line).setVisibility(this.drawTopSeparator ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * This only switches the background to transparent; passing false afterwards does not restore
	 * the earlier background.
	 */
	public void setIsHeadTransparent(boolean isTransparent) {
		this.headTransparent = isTransparent;
		if (headerView != null && headTransparent) {
			headerView.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}
	
	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}
}
