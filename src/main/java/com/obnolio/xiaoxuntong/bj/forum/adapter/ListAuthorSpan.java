/*
 * Clickable author name in CommentListAdapter rows. A tap reports the comment's author id and
 * author name, with a null time, to the adapter's replyListener. It does nothing when no listener
 * is set, and the range is drawn without the default underline.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.ForumComment;

/**
 * Listen comment author click event
 */
class ListAuthorSpan extends ClickableSpan {

    private final CommentListAdapter owner;
    private final ForumComment reply;

    ListAuthorSpan(CommentListAdapter owner, ForumComment reply) {
        this.owner = owner;
        this.reply = reply;
    }

    @Override
    public void onClick(View widget) {
        if (owner.replyListener != null) {
            owner.replyListener.onReply(
                    reply.getAuthorId(),
                    reply.getAuthorName(),
                    null);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
