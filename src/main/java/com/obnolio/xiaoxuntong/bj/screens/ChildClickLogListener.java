/*
 * Logs the group and child positions of each child click under the tag dcc.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.ExpandableListView;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class ChildClickLogListener implements ExpandableListView.OnChildClickListener{
	
	private final MessageStateScreen screen;
	
	ChildClickLogListener(MessageStateScreen screen){
		this.screen = screen;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPos, int childPos, long id) {
		LogUtils2.logWarning("dcc", "onChildClick groupPos=" + groupPos + ", childPos=" + childPos);
		// Returning false leaves the click unconsumed, so ExpandableListView's default child-click
		// handling still runs.
		return false;
	}
	
}
