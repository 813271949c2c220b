package com.obnolio.xiaoxuntong.bj.message;

import java.util.List;

/**
 * Gson model of a public account's rich-text message: the list of articles it carries.
 */
public class PubAccountRichTextInfo {
	public List<PubAccountRichTextItem> articles;
}
