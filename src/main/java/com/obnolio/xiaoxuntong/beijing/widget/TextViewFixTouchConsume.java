/*
 * A TextView that reports a touch as consumed only when it lands on a ClickableSpan, so taps on
 * plain text reach the parent. During super.onTouchEvent, LinkTouchMethod sets linkClicked on the
 * widget. onTouchEvent clears that flag first and returns it while consumeTouch is true, so the
 * flag is set only if the text uses LinkTouchMethod as its movement method.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewFixTouchConsume extends TextView
{

	public TextViewFixTouchConsume(Context context)
	{
		super(context);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	boolean linkClicked;
	boolean consumeTouch = true;

	@Override
	public boolean hasFocusable()
	{
		// Reporting no focusable content to parents keeps a containing row clickable even though a
		// movement method makes the text focusable.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The flag is cleared before super runs, so a value left from an earlier event is never
		// returned.
		linkClicked = false;
		boolean retValue = super.onTouchEvent(event);
		return consumeTouch ? linkClicked : retValue;
	}

	public static class LinkTouchMethod extends LinkMovementMethod
	{
		/**
		 * A shared instance, created lazily on first use.
		 */
		static LinkTouchMethod instance;
		public static LinkTouchMethod getInstance()
		{
			if(instance == null)
				instance = new LinkTouchMethod();
			return instance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
		{
			int action = event.getAction();

			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)
			{
				int x = (int) event.getX();
				int y = (int) event.getY();

				// These steps convert the touch point to text-layout coordinates by removing
				// padding and adding the current scroll.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

				// When no link is hit, the selection is cleared, Touch handles any scrolling, and
				// false marks the event as not consumed.
				if (link.length == 0)
				{
					Selection.removeSelection(buffer);
					Touch.onTouchEvent(widget, buffer, event);
					return false;
				}

				if (action == MotionEvent.ACTION_UP)
				{
					link[0].onClick(widget);
					// After the click, a transparent (colour 0) background span is laid over the
					// link's range.
					BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(0);
					buffer.setSpan(backgroundColorSpan, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				else if (action == MotionEvent.ACTION_DOWN)
				{
					Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));

					// On press, the link's text is selected and tinted light grey.
					BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(0xffCCCCCC);
					buffer.setSpan(backgroundColorSpan, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (widget instanceof TextViewFixTouchConsume)
				{
					((TextViewFixTouchConsume) widget).linkClicked = true;
				}
				return true;
			}
			else
			{
				return Touch.onTouchEvent(widget, buffer, event);
			}
		}
	}

	public void setTextViewHTML(String html)
	{
		// fromHtml turns the markup into spans, and copying them into a SpannableStringBuilder
		// gives the view spannable text.
		Spanned sp = Html.fromHtml(html);
		SpannableStringBuilder msp = new SpannableStringBuilder(sp);

		setText(msp);

	}
}
