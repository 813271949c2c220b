package com.obnolio.microschool.protocol;

import java.text.SimpleDateFormat;

/**
 * Per-thread parser for the forum topic and comment time strings on the wire; the pattern is the one the app
 * stores them with.
 */
class DateFormatHolder extends ThreadLocal<SimpleDateFormat> {
	@Override
	protected SimpleDateFormat initialValue() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
}
