/*
 * Clickable text span tied to one like. Tapping it passes the like's author id and name to the
 * adapter's share listener, with null as the url, but only when a share listener is set. The span
 * is drawn without an underline.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.ForumLike;

class SpanClickListener extends ClickableSpan {
    private ForumLike like;
    private TopicListAdapter _this;

    SpanClickListener(TopicListAdapter _this, ForumLike like) {
        this._this = _this;
        this.like = like;
    }

    @Override
    public void onClick(View view) {
        if (_this.shareListener != null) {
            _this.shareListener.onShareClick(
like.getAuthorId(), like.getAuthorName(), null);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // 取消下划线
        ds.setUnderlineText(false);
    }
}
