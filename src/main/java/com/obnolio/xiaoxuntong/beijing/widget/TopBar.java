/*
 * Builds a title bar by inflating a fixed layout into this RelativeLayout and caching its child
 * views, which callers reach through getters and show or hide with setMode. Background setters are
 * redirected to an inner container when the layout provides one. In the layout designer only the
 * title is looked up, so every other field stays null there, their getters return null, and calls
 * such as setMode cannot work.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

public class TopBar extends RelativeLayout {

	private TextView titleView;
	private Button actionBtn;
	private Button leftBtn;
	private Button rightBtn;
	private TextView rightTextView;
	private TextView leftTextView;

	private View webBackLayout;
	private TextView webCloseBtn;
	private Button webBackBtn;
	
	private ImageView unreadTopicView;
	
	private ImageView newContactView;

	public TopBar(Context context) {
		this(context, null);
	}

	public TopBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's views as children, which is why the
		// findViewById calls below can locate them.
		inflater.inflate(LayoutRes.top, this);

		titleView = (TextView) findViewById(ViewIds.title);

		// 如果是在Designer，到此就返回
		if(isInEditMode())
		{
			return;
		}

		actionBtn = (Button) findViewById(ViewIds.action_list_btn);
		leftBtn = (Button) findViewById(ViewIds.left_btn);
		rightBtn = (Button) findViewById(ViewIds.right_btn);
		rightTextView = (TextView) findViewById(ViewIds.tip_message_tv);
		leftTextView = (TextView) findViewById(ViewIds.left_tip_view);
		webBackLayout = findViewById(ViewIds.web_back_rlayout);
		webCloseBtn = (TextView) findViewById(ViewIds.web_close_btn);
		webBackBtn = (Button) findViewById(ViewIds.web_back_btn);
		
		unreadTopicView = (ImageView) findViewById(ViewIds.unReadTopic_iv);
		newContactView = (ImageView) findViewById(ViewIds.newContact_iv);
	}

	public Button getActionBtn() {
		return actionBtn;
	}

	public Button getLeftBtn() {
		return leftBtn;
	}

	public TextView getLeftTextView() {
		return leftTextView;
	}

	public Button getRightBtn() {
		return rightBtn;
	}

	public TextView getRightTextView() {
		return rightTextView;
	}

	public TextView getTilte() {
		return titleView;
	}

	public Button getWebBackBtn() {
		return webBackBtn;
	}

	public TextView getWebCloseBtn() {
		return webCloseBtn;
	}

	/**
	 * 重载setBackgroundColor ，将背景色应用到最外层RelativeLayout，而不是TopBar
	 */
	@Override
	public void setBackgroundColor(int resid) {
		// The container is looked up again on every call. When no child with that id exists, for
		// instance during the superclass constructor before inflation, the colour is applied to
		// TopBar itself.
		RelativeLayout rl = (RelativeLayout) findViewById(ViewIds.topbar_whole_zone);
		if (rl != null) {
			rl.setBackgroundColor(resid);
		} else {
			super.setBackgroundColor(resid);
		}
	}

	/**
	 * 重载setBackgroundDrawable ，将背景图应用到最外层RelativeLayout，而不是TopBar
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void setBackgroundDrawable(Drawable pDrawable) {
		RelativeLayout rl = (RelativeLayout) findViewById(ViewIds.topbar_whole_zone);
		if (rl != null) {
			rl.setBackgroundDrawable(pDrawable);
		} else {
			super.setBackgroundDrawable(pDrawable);
		}
	}

	/**
	 * 重载setBackgroundResource ，将背景图应用到最外层RelativeLayout，而不是TopBar
	 */
	@Override
	public void setBackgroundResource(int resid) {
		RelativeLayout rl = (RelativeLayout) findViewById(ViewIds.topbar_whole_zone);
		if (rl != null) {
			rl.setBackgroundResource(resid);
		} else {
			super.setBackgroundResource(resid);
		}
	}

	public void setLeftTextView(TextView leftTextView) {
		// Only swaps the reference that getLeftTextView returns; the view hierarchy is not
		// touched, so the passed view is not added to the bar.
		this.leftTextView = leftTextView;
	}
	
	
	public void setLeftUnreadedVisible(boolean visible){
		// GONE rather than INVISIBLE, so the hidden badge takes no space in the layout.
		unreadTopicView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * mode=0: 只显示操作按钮, mode=1: 左边按钮显示，右边按钮显示,
	 * mode=2: 按钮都不显示，显示网页返回区域, mode=3: 只显示左边按钮, 其他值不处理
	 */
	public void setMode(int mode) {
		// Modes 0, 1 and 3 fall through to hide the web back area at the end. Mode 2 returns right
		// after showing it. Any other value returns before changing anything. For example, mode 3
		// leaves the action and right buttons GONE, the left button VISIBLE and the web back area
		// GONE.
		if (mode == 0) {
			actionBtn.setVisibility(View.VISIBLE);
			leftBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		} else if (mode == 1) {
			actionBtn.setVisibility(View.GONE);
			leftBtn.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.VISIBLE);
		} else if(mode == 2){
			actionBtn.setVisibility(View.GONE);
			leftBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
			webBackLayout.setVisibility(View.VISIBLE);
			return;
		} else if (mode == 3) {
			actionBtn.setVisibility(View.GONE);
			leftBtn.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.GONE);
		} else {
			return;
		}
		webBackLayout.setVisibility(View.GONE);
	}

	public void setRightNewContactVisible(boolean visible){
		// Like the left badge, GONE frees the space the icon would take.
		newContactView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setRightTextView(TextView rightTextView) {
		// Like setLeftTextView, this only replaces the field read by getRightTextView.
		this.rightTextView = rightTextView;
	}

}
