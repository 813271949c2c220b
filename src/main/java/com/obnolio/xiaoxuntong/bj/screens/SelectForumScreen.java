/*
 * Screen for choosing forums. The top bar gets a back button and a confirm text, and the list
 * shows every forum from the forum store. Each row's check state comes from a working copy of the
 * engine's selected ids. Because the ids are copied, changes to the list here do not alter the
 * engine's list directly. Item clicks go to a check listener, and the result, message and refresh
 * callbacks do nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.ForumDao;
import com.obnolio.xiaoxuntong.bj.forum.adapter.ForumSelectAdapter;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.ArrayList;
import java.util.List;

public class SelectForumScreen extends BaseFragment {

	/**
	 * Public working list read by the listeners this screen creates. It is rebuilt from
	 * engine.selectedForumIds each time the view is created.
	 */
	public List<Integer> selectedForumIds;
	private ForumDao forumManager;
	private ForumSelectAdapter forumAdapter;
	private ListView forumListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutRes.float_send_topic_forum_select, null);
		TopBar topBar = (TopBar) v.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.text_select_forum);
		// The right text view is shown and the right button hidden, because the confirm listener
		// is on the text.
		topBar.getRightTextView().setVisibility(View.VISIBLE);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setVisibility(View.VISIBLE);
		topBar.getLeftBtn().setOnClickListener(new ForumSelectBackClickListener(this));
		topBar.getRightTextView().setOnClickListener(new ForumConfirmClickListener(this));
		// A new list on every onCreateView drops changes that were not confirmed before the view
		// was recreated.
		selectedForumIds = new ArrayList<Integer>();
		selectedForumIds.addAll(engine.selectedForumIds);
		forumListView = (ListView) v.findViewById(ViewIds.select_forum);
		forumManager = ForumDao.getInstance();
		// The same list object given to the adapter is the one this screen and its listeners hold.
		forumAdapter = new ForumSelectAdapter(getActivity(), forumManager.getForums(), selectedForumIds);
		forumListView.setAdapter(forumAdapter);
		forumListView.setOnItemClickListener(new ItemCheckClickListener(this));
		return v;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void handleMessage(Bundle data) {

	}

	@Override
	public void refresh(boolean refreshList) {

	}
}
