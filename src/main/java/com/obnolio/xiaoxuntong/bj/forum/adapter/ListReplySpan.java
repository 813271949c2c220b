/*
 * Clickable reply-target name in CommentListAdapter rows. A tap forwards the comment's reply id
 * and reply name, with a null time, to the adapter's replyListener when one is present. The range
 * is drawn without the default underline.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.ForumComment;

/**
 * Listen to comment click event
 */
class ListReplySpan extends ClickableSpan {

    private final CommentListAdapter owner;
    private final ForumComment reply;

    ListReplySpan(CommentListAdapter owner, ForumComment reply) {
        this.owner = owner;
        this.reply = reply;
    }

    @Override
    public void onClick(View widget) {
        if (owner.replyListener != null) {
            owner.replyListener.onReply(
                    reply.getReplyId(),
                    reply.getReplyName(),
                    null);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
