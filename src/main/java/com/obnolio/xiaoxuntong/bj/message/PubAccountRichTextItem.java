package com.obnolio.xiaoxuntong.bj.message;

/**
 * One article of a public account's rich-text message.
 */
public class PubAccountRichTextItem {
	public String title;
}
