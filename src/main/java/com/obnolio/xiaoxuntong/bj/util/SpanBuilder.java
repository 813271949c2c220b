/*
 * Collects text pieces in one SpannableStringBuilder; setClickSpan covers from the start of the
 * latest piece to the end, and into hands the whole text to a view.
 */
package com.obnolio.xiaoxuntong.bj.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

/**
 * Builds a text from pieces; a click span set after a piece covers that piece.
 */
public class SpanBuilder {

	public static Builder newBuilder(String text) {
		return new Builder(text);
	}

	public static class Builder {

		private final SpannableStringBuilder text = new SpannableStringBuilder();
		private int pieceStart;

		Builder(String first) {
			appendText(first);
		}

		public Builder appendText(String piece) {
			// Set even for a null piece, so a span set next covers nothing.
			pieceStart = text.length();
			if (piece != null) {
				text.append(piece);
			}
			return this;
		}

		public Builder setClickSpan(ClickableSpan span) {
			text.setSpan(span, pieceStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return this;
		}

		public void into(TextView view) {
			view.setText(text);
		}
	}
}
