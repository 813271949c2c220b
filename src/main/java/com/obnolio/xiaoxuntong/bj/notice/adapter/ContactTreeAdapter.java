/*
 * Shows a tree of NoticeNode contacts as a flat list, and each group node's selected flag serves
 * as its expanded state. The constructor records every node in allNodes. It then builds
 * visibleNodes by walking down from the root through expanded groups only. A click on a group row
 * or its expand icon flips that flag, rebuilds visibleNodes, notifies the list and then reports
 * the node and its row position to any OnNodeSelectListener. getCount, getItem and getView all
 * read visibleNodes, so it must be rebuilt after any change to expansion.
 */
package com.obnolio.xiaoxuntong.bj.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.notice.NoticeNode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ContactTreeAdapter extends BaseAdapter {
	
	/**
	 * 联系人节点列表
	 */
	List<NoticeNode> allNodes = new ArrayList<NoticeNode>();

	/**
	 * 当前需要显示的节点列表
	 */
	List<NoticeNode> visibleNodes = new ArrayList<NoticeNode>();

	/**
	 * 联系人树形结构根节点
	 */
	private NoticeNode rootNode;
	
	private List<NoticeNode> tempNodes = new LinkedList<NoticeNode>();

	private Context context;
	
	/**
	 * Optional; while it is null, clicks only expand or collapse groups.
	 */
	OnNodeSelectListener listener;
	
	/**
	 * 用于展开关闭树形联系人结构的按钮图标
	 */
	private int closeIconRes = DrawableIds.addrbook_btn_close;
	
	private int openIconRes = DrawableIds.addrbook_btn_open;

	private LayoutInflater inflater;
	
	/**
	 * 是否显示根节点,默认为显示
	 */
	private boolean showRoot = true;
	
	
	public ContactTreeAdapter(Context context, NoticeNode rootNode, boolean showRoot) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rootNode = rootNode;
		this.showRoot = showRoot;
		addNode(rootNode);
		refreshVisibleNodes();
	}

	/**
	 * Rebuilds visibleNodes from scratch starting at rootNode; without the clear, each rebuild
	 * would append a second copy of every row.
	 */
	private void refreshVisibleNodes() {
		visibleNodes.clear();
		tempNodes.clear();
		collectVisibleNodes(rootNode);
	}
	
	
	private void toggleNode(NoticeNode newNode) {
		newNode.setSelected(!newNode.isSelected());
	}
	
	/**
	 * 收集当前需要显示的节点，已展开节点的子节点按层级依次加入
	 */
	private void collectVisibleNodes(NoticeNode newNode) {
		// With showRoot false only the root row is skipped, and its children still appear if it is
		// expanded. Example: an expanded root with children A (collapsed group) and B (leaf) gives
		// [root, A, B], or [A, B] without the root; a collapsed root gives [root] or an empty
		// list.
		if(showRoot || rootNode!=newNode) {
			visibleNodes.add(newNode);
		}
		// Recursing in child order gives a pre-order list, so each expanded group is followed
		// directly by its visible descendants.
		if(newNode!=null && newNode.isSelected() && !newNode.isLeaf() && newNode.getChildren() != null) {
			List<NoticeNode> tc = newNode.getChildren();
			int tsize = tc.size();
			for (int i = 0; i < tsize; i++) {
				collectVisibleNodes(tc.get(i));
			}
		}
	}

	public List<NoticeNode> getVisibleNodes() {
		return visibleNodes;
	}

	public interface OnNodeSelectListener {
		
		void onNodeSelected(NoticeNode node, int position);
		
	}
	
	public void setOnNodeSelectListener(OnNodeSelectListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Adds the node and then, depth-first, every descendant whether expanded or not; a null node
	 * adds nothing. Calling it again for the same tree adds those nodes a second time.
	 */
	public void addNode(NoticeNode newNode) {
		if(newNode == null) {
			return;
		}
		allNodes.add(newNode);
		if(newNode.isLeaf()) {
			return;
		}
		List<NoticeNode> tc = newNode.getChildren();
		int tsize = tc.size();
		for (int i = 0; i < tsize; i++) {
			addNode(tc.get(i));
		}
	}
	
	/**
	 * Always returns true. Null and leaf nodes are ignored. For a group, the toggle must come
	 * before the rebuild so that the new expansion state decides which children are listed.
	 */
	public boolean onNodeClick(NoticeNode node){
		if(node==null || node.isLeaf()) {
			return true;
		}
		toggleNode(node);
			refreshVisibleNodes();
			this.notifyDataSetChanged();
		return true;
	
	}
	
	/**
	 * Only replaces the root; visibleNodes keeps its old content until the next click triggers a
	 * rebuild.
	 */
	public void setRoot(NoticeNode selectedRoot) {
		rootNode = selectedRoot;
	}
	
	@Override
	public int getCount() {
		return visibleNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it shifts whenever a group above the row is expanded or
		// collapsed.
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NoticeNode item = visibleNodes.get(position);
		if(item == null) {
			return null;
		}
		ViewHolder holder = new ViewHolder();
		View view = null;
		String nodeName = null;
		if (item.isLeaf()) {
			view = inflater.inflate(LayoutRes.addrbook_user_item, null);
			holder.nameView = (TextView) view.findViewById(ViewIds.addrbook_username);
			nodeName = item.getName();
		} else {
			view = inflater.inflate(LayoutRes.addrbook_group_item, null);
			holder.blankLayout = (LinearLayout)view.findViewById(ViewIds.lay_blank);
			holder.expandIcon = (ImageView)view.findViewById(ViewIds.iv_expanded);
			holder.contentLayout = (LinearLayout)view.findViewById(ViewIds.lay_tv_content);
			holder.nameView = (TextView) view.findViewById(ViewIds.addrbook_group_name);
			nodeName = item.getName();
			// Groups below the root add the count of their direct children, so a group with 3
			// children shows as Name(3人); the root row shows its bare name.
			if(item.getDepth()>0) {
				nodeName += "("+item.getChildren().size()+"人)";
			}
			
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isExpand = onNodeClick(item);
					if(listener != null) {
						listener.onNodeSelected(item, position);
					}
				}
			});
			
			if(!item.isLeaf()) {
				// An expanded group shows closeIconRes and a collapsed one shows openIconRes.
				holder.expandIcon.setImageResource(item.isSelected()?closeIconRes:openIconRes);
				holder.expandIcon.setVisibility(View.VISIBLE);
			}else {
				holder.expandIcon.setVisibility(View.GONE);
			}
			holder.expandIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isExpand = onNodeClick(item);
					if(listener != null)
						listener.onNodeSelected(item, position);
				}
			});
		}
		
		holder.nameView.setText(nodeName);
		// Both row layouts must contain addrbook_user_cb. Ticking it checks the node with its
		// descendants and tells the selection listener.
		holder.checkBox = (CheckBox) view.findViewById(ViewIds.addrbook_user_cb);
		holder.checkBox.setOnClickListener(new NodeCheckClickListener(this, item, position));
		holder.checkBox.setChecked(item.isChecked());
		view.setTag(holder);
		// Indents 30 pixels per depth level, so a depth-2 node gets 60 pixels of left padding.
		view.setPadding(item.getDepth()*30, 5, 5, 5);
		return view;
	}

	public class ViewHolder{
		TextView nameView;
		LinearLayout blankLayout;
		LinearLayout contentLayout;
		ImageView expandIcon;
		CheckBox checkBox;
	}

}
