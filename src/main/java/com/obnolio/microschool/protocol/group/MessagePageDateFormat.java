package com.obnolio.microschool.protocol.group;

import java.text.SimpleDateFormat;

/**
 * Per-thread parser for the notice time strings on the wire; the pattern is the one the app
 * stores them with.
 */
class MessagePageDateFormat extends ThreadLocal<SimpleDateFormat> {
	@Override
	protected SimpleDateFormat initialValue() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
}
