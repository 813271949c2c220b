/*
 * A tap on a tree row's icon looks up the node at the bound position and passes it to the
 * adapter's onNodeClick.
 */
package com.obnolio.xiaoxuntong.bj.notice.adapter;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.notice.NoticeNode;

class NodeIconClickListener implements View.OnClickListener 
{
	final ContactTreeAdapter adapter;
	final int position;
	
	NodeIconClickListener(ContactTreeAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) 
	{
		// position indexes visibleNodes, not allNodes, and the lookup uses the list's contents at
		// tap time.
		NoticeNode contactNode = adapter.visibleNodes.get(position);
		adapter.onNodeClick(contactNode);
	}
}
