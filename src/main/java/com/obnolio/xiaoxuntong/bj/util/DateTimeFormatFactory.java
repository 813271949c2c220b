package com.obnolio.xiaoxuntong.bj.util;

import java.text.SimpleDateFormat;

/**
 * One "yyyy-MM-dd HH:mm:ss" format per thread.
 */
class DateTimeFormatFactory extends ThreadLocal<SimpleDateFormat> {

	@Override
	protected SimpleDateFormat initialValue() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
}
