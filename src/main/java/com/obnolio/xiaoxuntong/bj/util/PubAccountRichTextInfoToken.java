/*
 * A Gson type token that captures PubAccountRichTextInfo for deserialization in PubAccountUtil.
 */
package com.obnolio.xiaoxuntong.bj.util;

import com.obnolio.xiaoxuntong.bj.message.PubAccountRichTextInfo;
import com.google.gson.reflect.TypeToken;

final class PubAccountRichTextInfoToken extends TypeToken<PubAccountRichTextInfo> {}
