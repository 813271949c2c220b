package com.obnolio.xiaoxuntong.bj.screens;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.bj.forum.ClassGroupSelection;
import com.obnolio.xiaoxuntong.bj.forum.ForumLike;

/**
 * A liker's name in the detail's likes line ("a,b,c"): finds the liker by where the span starts
 * and opens that person's forum page (71).
 */
class AuthorClickSpan extends ClickableSpan {
	final ForumTopicDetailScreen owner;

	AuthorClickSpan(ForumTopicDetailScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View widget) {
		int start = ((Spanned) ((TextView) widget).getText()).getSpanStart(this);
		int at = 0;
		for (ForumLike like : owner.topic.getLikes()) {
			if (at == start) {
				ClassGroupSelection selection = ClassGroupSelection.getInstance();
				selection.setId(like.getAuthorId());
				selection.setName(like.getAuthorName());
				selection.setAvatarUrl(null);
				selection.setStatus(0);
				owner.engine.showScreen(71);
				return;
			}
			at += like.getAuthorName().length() + 1;
		}
	}
}
