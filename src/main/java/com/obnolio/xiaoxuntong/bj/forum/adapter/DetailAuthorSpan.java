/*
 * Clickable range over a comment author's name in CommentDetailAdapter rows. A tap sends the
 * author's id and name, with a null time, to the adapter's current replyListener. When no listener
 * is set, the tap is ignored, and the range is drawn without the default underline.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.ForumComment;

/**
 * Listen comment author click event
 */
class DetailAuthorSpan extends ClickableSpan {

    private final CommentDetailAdapter owner;
    private final ForumComment reply;

    DetailAuthorSpan(CommentDetailAdapter owner, ForumComment reply) {
        this.owner = owner;
        this.reply = reply;
    }

    @Override
    public void onClick(View widget) {
        if (owner.replyListener != null) {
            owner.replyListener
                    .onReply(reply.getAuthorId(), reply.getAuthorName(), null);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
