/*
 * Gson type token for PubAccountRichTextInfo; the anonymous subclass keeps the type argument
 * readable at runtime, and holder stores the adapter.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.message.PubAccountRichTextInfo;
import com.google.gson.reflect.TypeToken;

class PubAccountRichTextTypeToken extends TypeToken<PubAccountRichTextInfo> {
    final MessageListScreen.MessageListAdapter holder ;
    PubAccountRichTextTypeToken(MessageListScreen.MessageListAdapter holder){
        super();
        this.holder = holder;
    }
}
