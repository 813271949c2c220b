/*
 * Toggles a contact-tree node's checked flag. TreeCheckHelper cascades the change to the node's
 * subtree and its ancestors, then the adapter's listener is told and the list is redrawn.
 */
package com.obnolio.xiaoxuntong.bj.notice.adapter;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.notice.NoticeNode;

import java.util.ArrayList;
import java.util.List;

class NodeCheckClickListener implements View.OnClickListener
{
	final NoticeNode node;
	final int position;
	final ContactTreeAdapter adapter;
	
	NodeCheckClickListener(ContactTreeAdapter adapter, NoticeNode node, int position)
	{
		this.adapter = adapter;
		this.node = node;
		this.position = position;
	}

	@Override
	public void onClick(View v) 
	{	
		TreeCheckHelper.setNodeChecked(node, !node.isChecked());
		
		List<NoticeNode> checkedNodes = new ArrayList<NoticeNode>();
		for(NoticeNode child : adapter.allNodes){
			if(child.isChecked()){
				checkedNodes.add(child);
			}
		}
		
		// The listener is optional. The redraw runs either way, so the changed check marks on
		// parents and children appear.
		if(adapter.listener != null){
			adapter.listener.onNodeSelected(node, position);
		}
		adapter.notifyDataSetChanged();
	}
}
