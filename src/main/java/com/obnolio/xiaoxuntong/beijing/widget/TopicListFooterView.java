/*
 * Footer for a list that shows a "more" text and a progress bar, with setters that fill or toggle
 * them. Both children are looked up in onFinishInflate, so the setters work only when this view is
 * inflated from a layout holding those ids; built through the code-only constructors, the fields
 * stay null.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.ViewIds;

public class TopicListFooterView extends LinearLayout{
	private  ProgressBar progressBar=null;
	private  TextView moreTextView =null; 

	public TopicListFooterView(Context context){
		this(context, null);
	}
	
	public TopicListFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	@Override
	protected void onFinishInflate() {	
		super.onFinishInflate();		
		
		moreTextView = (TextView)findViewById(ViewIds.listview_foot_more);
		
		progressBar=(ProgressBar)findViewById(ViewIds.listview_foot_progress);		
	}
	
	public void setMoreTextClickListener(View.OnClickListener listener){
		moreTextView.setOnClickListener(listener);
	}
	
	public void setMoreTextContent(String value){
		moreTextView.setText(value);
	}
	
	public void setMoreTextVisible(int visible){
		moreTextView.setVisibility(visible);		
	}
	
	public void setProgressBarVisible(int visible){
		progressBar.setVisibility(visible);
	}
	
	public void setSelfVisible(int visible){
		// Takes a View visibility constant such as View.GONE and applies it to the whole footer
		// rather than to one child.
		setVisibility(visible);
	}

}
