/*
 * Shows one read-only text with a back button. It sends nothing and ignores replies and refreshes,
 * so its content is fixed once the view is built.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.forum.ForumSession;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

/**
 * Screen 85: the whole text of a long topic, which the lists cut short. The text is the one the
 * list left in ForumSession's token.
 */
public class ForumFullTextScreen extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.forum_full_text, container, false);
		TopBar topBar = (TopBar) v.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.all_content);
		topBar.getLeftBtn().setOnClickListener(new FullTextBackClickListener(this));
		((TextView) v.findViewById(ViewIds.content)).setText(ForumSession.getInstance().getToken());
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Replies are ignored because the page shows only the text read at creation.
	 */
	@Override
	public void handleMessage(Bundle data) {
	}

	@Override
	public void refresh(boolean refreshList) {
	}
}
