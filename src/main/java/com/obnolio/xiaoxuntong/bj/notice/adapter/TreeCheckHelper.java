/*
 * Keeps the checked flags of a NoticeNode tree consistent. setNodeChecked sets a node and its
 * whole subtree, then walks up the tree, marking each ancestor checked only when every one of its
 * children is checked.
 */
package com.obnolio.xiaoxuntong.bj.notice.adapter;

import com.obnolio.xiaoxuntong.bj.notice.NoticeNode;

public class TreeCheckHelper {
	/**
	 * 更新指定节点的父节点的选中状态：所有子节点都选中时父节点为选中，否则为不选中。
	 * 此函数会递归调用，调用完以后，根节点的选中状态也是正确的
	 */
	private static void updateParentChecked(NoticeNode noticeNode) {

		if (!noticeNode.isRoot()) {
			NoticeNode parentNode = noticeNode.getParent();
			
			boolean result = true;
			for(NoticeNode child : parentNode.getChildren()){
				if(!child.isChecked()){
					result = false;
					break;
				}
			}
			
			// Example: a parent with children A and B, both checked. Unchecking A makes the parent
			// unchecked, and the recursion carries that change up to the root.
			if (result) {
				parentNode.setChecked(true);
			} 
			else {
				parentNode.setChecked(false);
			}
			
			//Recursive call 
			updateParentChecked(parentNode);
		}
	}

	/**
	 * 选中或者不选中某个节点时调用此方法，调用结束以后，noticeNode及其子节点、父节点的选中状态，都能正确的反映
	 */
	public static void setNodeChecked(NoticeNode noticeNode, boolean bChecked) {

		//Update this noticeNode
		noticeNode.setChecked(bChecked);
		
		//Update children
		setChildrenChecked(noticeNode, bChecked);

		//Update ancestors
		updateParentChecked(noticeNode);
	}

	/**
	 * 只在setNodeChecked()里调用，把节点及其所有子节点的选中状态设置成bChecked
	 */
	private static void setChildrenChecked(NoticeNode noticeNode, boolean bChecked) {
		// Repeats the set already done in setNodeChecked, with the same value, then descends
		// depth-first through every child.
		noticeNode.setChecked(bChecked);

		if (!noticeNode.isLeaf()) {
			// 设置子节点的状态
			for(NoticeNode child : noticeNode.getChildren()){
				setChildrenChecked(child, bChecked);
			}
		}
	}
}
