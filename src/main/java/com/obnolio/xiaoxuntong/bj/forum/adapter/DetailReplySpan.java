/*
 * Clickable range over the reply target's name in CommentDetailAdapter rows. A tap sends the
 * comment's reply id and reply name, with a null time, to the adapter's replyListener when one is
 * set, and the range is drawn without an underline.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.ForumComment;

/**
 * Listen to comment click event
 */
class DetailReplySpan extends ClickableSpan {

    private final CommentDetailAdapter owner;
    private final ForumComment reply;

    DetailReplySpan(CommentDetailAdapter owner, ForumComment reply) {
        this.owner = owner;
        this.reply = reply;
    }

    @Override
    public void onClick(View widget) {
        if (owner.replyListener != null) {
            owner.replyListener
                    .onReply(reply.getReplyId(), reply.getReplyName(), null);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
