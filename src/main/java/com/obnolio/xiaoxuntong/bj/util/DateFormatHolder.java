package com.obnolio.xiaoxuntong.bj.util;

import java.text.SimpleDateFormat;

/**
 * One "yyyy-MM-dd" day format per thread.
 */
class DateFormatHolder extends ThreadLocal<SimpleDateFormat> {

	@Override
	protected SimpleDateFormat initialValue() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}
}
