/*
 * Maps each HttpHandler.State ordinal to a fixed case number, from WAITING as 1 through SUCCESS as
 * 6. Any ordinal left without a mapping stays 0.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.lidroid.xutils.http.HttpHandler;

/**
 * HttpHandler.State 到 switch 分支序号的映射
 */
class HttpHandlerStateMap {

	static final int[] STATE_MAP = new int[HttpHandler.State.values().length];

	static {
		// Each entry has its own try block, so a constant missing at run time raises
		// NoSuchFieldError and skips only that entry.
		try {
			STATE_MAP[HttpHandler.State.WAITING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			STATE_MAP[HttpHandler.State.STARTED.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			STATE_MAP[HttpHandler.State.LOADING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			STATE_MAP[HttpHandler.State.FAILURE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			STATE_MAP[HttpHandler.State.CANCELLED.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			STATE_MAP[HttpHandler.State.SUCCESS.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
	}
}
