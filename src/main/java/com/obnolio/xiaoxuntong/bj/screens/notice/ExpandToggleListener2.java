/*
 * Toggles the preview's receiver line between one ellipsized line and full multi-line text, and
 * swaps the arrow icon on the button to match.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.text.TextUtils;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;

class ExpandToggleListener2 implements View.OnClickListener {
    final NoticePreviewFragment owner;

    ExpandToggleListener2(NoticePreviewFragment owner) {
        this.owner = owner;
        expanded = true;
    }

    /**
     * True while the receiver text is collapsed to one line, which is how initView leaves it. The
     * value is boxed, so it must stay non-null when the if unboxes it.
     */
    Boolean expanded;

    @Override
    public void onClick(View v) {
        if (expanded) {
            expanded = false;
            owner.receiverView.setSingleLine(false);
            owner.receiverView.setEllipsize(null);
            owner.selectImageButton.setBackgroundDrawable(owner.getResources().getDrawable(DrawableIds.arrow_close));
        } else {
            expanded = true;
            owner.receiverView.setSingleLine(true);
            owner.receiverView.setEllipsize(TextUtils.TruncateAt.END);
            owner.selectImageButton.setBackgroundDrawable(owner.getResources().getDrawable(DrawableIds.arrow_open));
        }
    }
}
