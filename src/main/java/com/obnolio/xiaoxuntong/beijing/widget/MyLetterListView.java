/*
 * Draws a vertical strip of letters, A to Z unless setLetter replaces them, and maps the touch
 * position to the letter under the finger. Each change to a new in-range letter is sent to the
 * listener, stored as the selection and drawn white and bold. While touched, the strip is shaded,
 * and lifting the finger clears both the shade and the selection.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

public class MyLetterListView extends View{
	OnLetterChangedListener listener;
	String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	int selectedIndex = -1;
	Paint paint = new Paint();
	boolean touching = false;
	
	public MyLetterListView(Context context) {
		super(context);
	}
	
	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelected = selectedIndex;
		final OnLetterChangedListener listener = this.listener;
		// The strip is split into equal slots by height. With a 520 px view and 26 letters, y =
		// 100 gives 100 / 520 * 26 = 5, the letter F. Positions past the bottom fail the range
		// check below.
		int selectedIndex = (int) (y / getHeight() * letters.length); //当前位置下触摸事件所在的索引值
				
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;			
			// The selection is stored and redrawn only after the listener hears of a new in-range
			// letter. Otherwise the event is consumed without a redraw, and with no listener the
			// highlight never moves.
			if (oldSelected != selectedIndex && listener != null) {
				if (selectedIndex >=0 && selectedIndex < letters.length) {
					String letter = letters[selectedIndex];
					listener.onTouchingLetterChanged(letter);					
					break;
				}
			}			
			return true;
		case MotionEvent.ACTION_MOVE:
			if (oldSelected != selectedIndex && listener != null) {
				if (selectedIndex >=0 && selectedIndex < letters.length) {
					String letter = letters[selectedIndex];
					listener.onTouchingLetterChanged(letter);					
					break;
				}
			}				
			return true;
		// Lifting or cancelling clears the shade and the highlight, then falls through to the
		// redraw.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			selectedIndex = -1;
			break;
		default:
			return true;
		}
		this.selectedIndex = selectedIndex;
		invalidate();
		// Returning true keeps the whole gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.touching) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		
		if (letters.length == 0) return;
				
		final int height = getHeight();
		final int width = getWidth();
		final int singleHeight = height / letters.length;
		// The text size is capped at the slot size for 26 letters, so a shorter list spreads out
		// instead of growing: a 520 px view with 10 letters gives 52 px slots but 20 px text.
		final int maxSingleTextSize = height / 26;
		
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.parseColor("#a0a0a0"));
			paint.setAntiAlias(true);
			
			if (i == selectedIndex) {
				paint.setColor(Color.WHITE);
				paint.setFakeBoldText(true);
			}
			
			paint.setTextSize(Math.min(singleHeight, maxSingleTextSize));
			
			float x = width / 2 - paint.measureText(letters[i]) / 2;
			// The baseline sits at the slot bottom, raised by half the gap between the slot height
			// and the letter's measured width.
			float y = singleHeight * (i + 1) - (singleHeight - paint.measureText(letters[i])) / 2; //注意测量文本，正常情况下里下各空出singleHeight - paint.measureText(letters[i])
			
			canvas.drawText(letters[i], x, y, paint);
			// Reset so that the bold and white of the selected letter do not carry into the next
			// one.
			paint.reset();
		}		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	/**
	 * Copies the vector into a fresh array. An empty vector leaves no letters, so only the shade
	 * is drawn and no touch matches.
	 */
	public void setLetter(Vector<String> letterArray) {
		if (letterArray == null || letterArray.size() < 0) return;
		this.letters = new String[letterArray.size()];
		for (int i = 0; i < this.letters.length; i++) {
			this.letters[i] = letterArray.get(i);
		}
	}
	
	public interface OnLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
	
	public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
		this.listener = listener;
	}
	

}
