package com.obnolio.xiaoxuntong.bj.message;

/**
 * What the web screen is to open: the page's title and address, whether the encrypted user
 * parameter is appended to the address, whether the page offers sharing, and whether it was
 * opened from the main tabs.
 */
public class WebPageParams {
	public String title;
	public String url;
	public boolean appendParam;
	public boolean showShare;
	public boolean fromMainScreen;
}
