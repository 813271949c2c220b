/*
 * A ListView with a pull-down refresh header. init inflates the header, measures it and hides its
 * upper part with a negative top padding equal to the progress layout's height. onTouchEvent
 * measures the drag from startY while the first visible item is 0, moves the header down by a
 * third of that drag and steps headState through 0 (pulling), 1 (past threshold, release to
 * refresh), 2 (refreshing) and 3 (done, header hidden); updateHeadState applies the visuals for
 * each state. Releasing in state 1 moves to state 2 and calls the RefreshListener, and only
 * resetHeader leaves state 2 again. Scroll callbacks are recorded for the gesture logic and then
 * forwarded to an optional ScrollListener.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener{
	
	private static final String TAG = "PullToRefreshListView";
	
	// ===========================================================
	// Fields
	// ===========================================================

	private LayoutInflater inflater; 
	private LinearLayout headView;//整个下拉刷新的视图
	private TextView pullLabelText;//用户可见的描述文本
	private TextView timeText;//更新时间文本
	private TextView portraitText;
	private TextView portraitDetailText;
	private TextView noticeCommentText;
	private RelativeLayout portraitLayout;
	private LinearLayout noticeCommentLayout;
	private ImageView headerBackground;
	private FrameLayout headerZone;
	private ImageView portraitImage;
	private ImageView noticeAvatarImage;
	private ProgressBar progressBar;//圆形进度条
	private LinearLayout progressLayout;//装载圆形进度条的视图

	// Animations
	private RotateAnimation flipUpAnimation;//箭头控件的向上翻转图标
	private RotateAnimation flipDownAnimation;//箭头控件的向下翻转图标

	private int headHeight;//headView高度
	private int headWidth;//headView的宽度
	private int firstVisibleItem;//listview第一个出现的项目id，从0开始，也就是最顶端露出的那个元素的id号，如果列表被下拉了那么id号就是0
	/**
	 * The values are 0 pulling below threshold, 1 past threshold awaiting release, 2 refreshing,
	 * and 3 done with the header hidden; the field starts at 0.
	 */
	private int headState;//状态参数
	private int scrollState;//1表示触摸滚动，2表示惯性滑动，0表示滑动结束。是滚动状态
	/**
	 * The finger travel in pixels (moveY - startY) needed to go from state 0 to state 1; init sets
	 * it to progressHeight + 20.
	 */
	private int refreshThreshold;//刷新临界值

	private int progressHeight;//progressLayout的高度

	/**
	 * This becomes true once a touch is seen while the top item is visible, and startY is the Y of
	 * that point; all drag distances are measured from it.
	 */
	private boolean pullStarted;
	private int startY;
	/**
	 * Set when state 0 turns into 1, and cleared when state 0 is shown again and at the end of
	 * every touch.
	 */
	private boolean isReverting;
	private int originalTopPadding;//初始上面的留白，内容页面的padding值
	private boolean arrowHidden=false;//如果为true，headerBackground不可见(没有箭头)

	public RefreshListener refreshListener;
	
	private MovedListener movedListener;
	private ScrollListener scrollListener;
	
	// ===========================================================
	// Constructors
	// ===========================================================

	public PullToRefreshListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public PullToRefreshListView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	// ===========================================================
	// Private methods
	// ===========================================================
	private void init(final Context context) {

		// Pull label animation
		//头视图的箭头控件的向上翻转动画
		this.flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		this.flipUpAnimation.setInterpolator(new LinearInterpolator());
		this.flipUpAnimation.setDuration(100);
		// setFillAfter keeps the arrow at its end angle after the 100 ms turn instead of snapping
		// back.
		this.flipUpAnimation.setFillAfter(true);
		//头视图的箭头控件的向下翻转动画
		this.flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		this.flipDownAnimation.setInterpolator(new LinearInterpolator());
		this.flipDownAnimation.setDuration(100);
		this.flipDownAnimation.setFillAfter(true);

		this.inflater = LayoutInflater.from(context);
		
		// The header is inflated with a null parent, so it has no layout params yet and
		// measureView falls back to MATCH_PARENT by WRAP_CONTENT.
		this.headView = (LinearLayout)this.inflater.inflate(LayoutRes.forum_pull_listview_head, null);
		this.headerBackground = (ImageView)this.headView.findViewById(ViewIds.header_bg_iv);
		this.headerZone = (FrameLayout)this.headView.findViewById(ViewIds.header_zone);
		this.progressBar = (ProgressBar)this.headView.findViewById(ViewIds.pull_to_refresh_progress);//圆形进度
		this.pullLabelText = (TextView)this.headView.findViewById(ViewIds.pull_to_refresh_text);//文本
		this.timeText = (TextView)this.headView.findViewById(ViewIds.tv_pull_to_refresh_time);
		
		this.portraitLayout = (RelativeLayout)this.headView.findViewById(ViewIds.portrait_rl);
		this.portraitText = (TextView)this.headView.findViewById(ViewIds.portrait_tv);
		this.portraitDetailText = (TextView)this.headView.findViewById(ViewIds.portrait_detail_tv);
		this.portraitImage = (ImageView)this.headView.findViewById(ViewIds.portrait_iv);
		
		this.originalTopPadding = this.headView.getPaddingTop();
		LogUtils2.logWarning("header", "headContentOriginalTopPadding="+this.originalTopPadding);

		this.noticeCommentLayout = (LinearLayout)this.headView.findViewById(ViewIds.notice_msg_ll);
		this.noticeCommentText = (TextView)this.headView.findViewById(ViewIds.notice_msg_tv);
		this.noticeAvatarImage = (ImageView)this.headView.findViewById(ViewIds.notice_msg_avatar_iv);
		
		this.progressLayout = (LinearLayout)this.headView.findViewById(ViewIds.progress_ll);
		// The header is measured by hand because it has not been laid out yet; progressHeight is
		// needed now for the hidden offset and the threshold.
		this.measureView(this.progressLayout);
		this.measureView(this.headView);
		this.headHeight = this.headView.getMeasuredHeight();
		this.headWidth = this.headView.getMeasuredWidth();
		this.progressHeight = this.progressLayout.getMeasuredHeight();
		// Example: a 60 px progress layout gives a threshold of 80 px of finger movement.
		this.refreshThreshold = this.progressHeight+20;
		// A top padding of -progressHeight pulls the progress section above the list's top edge,
		// so only the rest of the header shows.
		this.headView.setPadding(this.headView.getPaddingLeft(), -this.progressHeight,
				this.headView.getPaddingRight(), this.headView.getPaddingBottom());//headView的PaddingTop为负的进度条高度，即初始隐藏
		this.headView.invalidate();
		
		this.addHeaderView(this.headView);
		// The list listens to itself so firstVisibleItem and scrollState stay current; outside
		// code should use setForumOnScrollListener, because replacing this listener would stop
		// those updates.
		this.setOnScrollListener(this);
		
	}

	/**
	 * 测量一个视图
	 * */
	private void measureView(final View child) {

		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// The parent spec is 0, which is UNSPECIFIED with size 0, so only a fixed pixel width in
		// the params constrains the width.
		final int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		final int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly; WRAP_CONTENT, MATCH_PARENT or 0 are
		// measured unconstrained, which yields the content's natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}

		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 更新头视图的状态，包括控件可见与否，数值显示
	 * */
	private void updateHeadState() {
		// Only views change here; states 2 and 3 also move the header by resetting its top
		// padding.
		switch (this.headState) {
		case 0:
			// Update headView state.
			this.progressBar.setVisibility(View.GONE);
			this.pullLabelText.setVisibility(View.VISIBLE);
			this.timeText.setVisibility(View.VISIBLE);
			// The arrow image is shown again only if hideArrow has not been called.
			if (!this.arrowHidden)
				this.headerBackground.setVisibility(View.VISIBLE);

			if (this.isReverting) {
				this.isReverting = false;
			}
			// Update the headView's text.
			this.pullLabelText.setText(StringIds.pull_to_refresh_pull_label);
			LogUtils2.logDebug(TAG, "Current status, pull-down refresh");
			break;

		case 1:
			if (!this.arrowHidden)
				this.headerBackground.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.GONE);
			this.pullLabelText.setVisibility(View.VISIBLE);
			this.timeText.setVisibility(View.VISIBLE);
			this.pullLabelText.setText(StringIds.pull_to_refresh_release_label);
			LogUtils2.logDebug(TAG, "Current state refresh release");
			break;

		case 2:
			// A top padding of 0 shows the whole header and holds it open during the refresh,
			// whatever the finger does.
			this.headView.setPadding(this.headView.getPaddingLeft(), 0, this.headView.getPaddingRight(),
					this.headView.getPaddingBottom());
			this.headView.invalidate();
			this.progressBar.setVisibility(View.VISIBLE);
			this.pullLabelText.setText(StringIds.pull_to_refresh_refreshing_label);
			this.timeText.setVisibility(View.GONE);
			LogUtils2.logDebug(TAG, "Current state of being refreshed ...");
			break;

		case 3:
			// This restores the initial -progressHeight offset, hiding the progress section again.
			this.headView.setPadding(this.headView.getPaddingLeft(), -1 * this.progressHeight, this.headView.getPaddingRight(),
					this.headView.getPaddingBottom());
			this.headView.invalidate();
			this.progressBar.setVisibility(View.GONE);
			this.pullLabelText.setText(StringIds.pull_to_refresh_pull_label);
			this.timeText.setVisibility(View.VISIBLE);
			LogUtils2.logDebug(TAG, "current state done");
			break;
		}
	}

	private void fireRefresh() {
		// Without a listener nothing is notified, but the header still stays in state 2 until
		// resetHeader is called.
		if (this.refreshListener != null) {
			this.refreshListener.onRefresh();
		}
	}

	// ===========================================================
	// Public methods
	// ===========================================================
	
	public void resetHeader() {
		// Call this when the refresh work is done; touch handling never moves the header out of
		// state 2 on its own.
		this.headState = 3;
		this.updateHeadState();
	}
	
	public void hideArrow() {
		// States 0 and 1 then keep the arrow hidden.
		this.arrowHidden = true;
		this.headerBackground.setVisibility(View.GONE);
	}
	
	public ImageView getHeaderBackgroundView() {
		return this.headerBackground;
	}
	
	public ImageView getNoticeAvatarImageView() {
		return this.noticeAvatarImage;
	}
	
	public View getNoticeCommentLayout() {
		return this.noticeCommentLayout;
	}
	
	public ImageView getPortraitImageView() {
		return this.portraitImage;
	}
	
	// ===========================================================
	// Override Methods
	// ===========================================================

	@Override
	public void onScroll(final AbsListView view, final int firstVisiableItem, final int visibleItemCount,
			final int totalItemCount) {
		// A value of 0 means the header row is at the top, which is the condition for starting a
		// pull.
		this.firstVisibleItem = firstVisiableItem;
		if(this.scrollListener != null)
		{
			this.scrollListener.onScroll(view, firstVisiableItem, visibleItemCount, totalItemCount);
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if(this.scrollListener != null)
		{
			this.scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Touch coordinates kept from ACTION_DOWN to ACTION_UP for the move check.
	 */
	int downY = 0;
	int upY = 0;
	int deltaY = 0;
	int downX = 0;
	int upX = 0;
	int deltaX = 0;
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull starts only when the list is at its top; a start point already set earlier in
			// the gesture is kept.
			if (this.firstVisibleItem == 0 && !this.pullStarted) {
				this.startY = (int) event.getY();
				this.pullStarted = true;
			}
			downY = (int) event.getY();
			downX = (int) event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			upY = (int) event.getY();
			upX = (int) event.getX();
			deltaY = Math.abs(upY - downY);
			deltaX = Math.abs(upX - downX);
			// Movement of 2 px or more on either axis counts as a move; for example, down at
			// (10,10) and up at (11,12) gives deltaY 2, so onMoved fires.
			if(deltaY>=2||deltaX>=2)
			{
				if(this.movedListener!=null)
				{
					this.movedListener.onMoved();
				}
			}
			
			// On release, state 1 starts a refresh and state 0, not pulled far enough, collapses
			// to 3; states 2 and 3 are left as they are.
			if ((this.headState != 2) && (this.headState != 4) && (this.headState != 3)){
				if (this.headState == 1) {
					this.headState = 2;
					this.updateHeadState();
					this.fireRefresh();
				} else if (this.headState == 0) {
					//未完全显现
					this.headState = 3;
					this.updateHeadState();
				}
			}
			// These are reset so the next gesture measures from a fresh start point.
			this.pullStarted = false;
			this.isReverting = false;
			break;

		case MotionEvent.ACTION_MOVE:
			final int moveY = (int) event.getY();
			// If a drag scrolls the list back to its top, the pull starts mid-gesture from the
			// current Y.
			if (!this.pullStarted && this.firstVisibleItem == 0) {
				this.pullStarted = true;
				this.startY = moveY;
			}

			// While refreshing, or when no pull has started, the event goes only to the list's own
			// scrolling.
			if (this.headState == 2  || !this.pullStarted) {
				return super.onTouchEvent(event);
			} else if (this.headState == 4) {
				return super.onTouchEvent(event);
			}

			// In state 1, dragging back under the threshold returns to 0, and dragging back to or
			// above the start point collapses to 3.
			if (this.headState == 1) {
				if(moveY - this.startY < this.refreshThreshold
					&& moveY - this.startY > 0){
					this.headState = 0;
					this.updateHeadState();
				}else if (moveY - this.startY <= 0) {
					this.headState = 3;
					this.updateHeadState();
				}
			}
			else if (this.headState == 0) {
				// The threshold arms a refresh only while the list reports finger scrolling (state
				// 1), not during a fling.
				if (moveY - this.startY >= this.refreshThreshold && this.scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					this.headState = 1;
					this.isReverting = true;
					this.updateHeadState();
				}else if (moveY - this.startY <= 0) {
					this.headState = 3;
					this.updateHeadState();
				}
			}else if (this.headState == 3) {
				// From state 3, any drag below the start point begins a new pull.
				if (moveY - this.startY > 0) {
					this.headState = 0;
					this.updateHeadState();
				}
			}
			
			
			// 头视图随拖动距离的三分之一下移
			if ((this.headState == 0) ) {
				// For example, with progressHeight 60 and a 90 px drag, the top padding is -60 +
				// 30 = -30, so half of the progress section is visible.
				this.headView.setPadding(this.headView.getPaddingLeft(), (-1 * this.progressHeight) + (moveY - this.startY)
						/ 3, this.headView.getPaddingRight(), this.headView.getPaddingBottom());
				this.headView.invalidate();
			}
			if(this.headState == 1 )
			{
				this.headView.setPadding(this.headView.getPaddingLeft(), (-this.progressHeight) + (moveY - this.startY)
						/ 3, this.headView.getPaddingRight(), this.headView.getPaddingBottom());
				this.headView.invalidate();
			}

			break;
		}
		// The list always gets the event as well, so it keeps scrolling during a pull.
		return super.onTouchEvent(event);
	}

	public interface ScrollListener
	{
		public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount);
		public void onScrollStateChanged(AbsListView view, int scrollState) ;
	}
	
	/**
	 * Fired at the end of a touch when the finger moved 2 px or more.
	 */
	public interface MovedListener
	{
		public void onMoved();
	}
	/**
	 * Called from onTouchEvent on the UI thread, once for each release in state 1.
	 */
	public interface RefreshListener {
		public void onRefresh();
	}
	
	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public void setForumOnScrollListener(final ScrollListener val) {
		this.scrollListener = val;
	}

	public void setHeadViewVisible(boolean val){
		headView.setVisibility(val?View.VISIBLE:View.GONE);
	}
	
	public void setHeaderImageVisible(boolean val)
	{
		this.headerZone.setVisibility(val?VISIBLE:GONE);
	}
	public void setMovedListener(MovedListener val)
	{
		this.movedListener = val;
	}
	public void setNoticeCommentLayoutVisible(int val) {
		this.noticeCommentLayout.setVisibility(val);
		// Header dividers are turned off while this layout is visible; setPortraitLayoutVisible
		// sets the same flag, so the last of the two calls wins.
		this.setHeaderDividersEnabled(val!=View.VISIBLE);
	}
	
	public void setNoticeCommentText(int count) {
		this.noticeCommentText.setText(count + "条新消息");
	}
	
	/**
	 * 设置一个刷新的监听器
	 * */
	public void setOnRefreshListener(final RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	public void setPortraitDetailText(String txt) {
		this.portraitDetailText.setText(txt);
	}
	
	public void setPortraitLayoutVisible(int val) {
		this.portraitLayout.setVisibility(val);
		this.setHeaderDividersEnabled(val!=View.VISIBLE);
	}
	
	public void setPortraitText(String txt) {
		this.portraitText.setText(txt);
	}
}
