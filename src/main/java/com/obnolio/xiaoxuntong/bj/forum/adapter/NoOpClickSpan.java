/*
 * Span that is clickable but does nothing when tapped, and turns off the underline that
 * ClickableSpan draws by default. It keeps a reference to its ForumListAdapter but does not read
 * it.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span that ignores clicks and draws no underline
 * 
 */
class NoOpClickSpan extends ClickableSpan {

    final ForumListAdapter comment;

    NoOpClickSpan(ForumListAdapter comment) {
        this.comment = comment;
    }

    @Override
    public void onClick(View widget) {}

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
