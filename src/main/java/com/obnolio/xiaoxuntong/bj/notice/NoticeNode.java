package com.obnolio.xiaoxuntong.bj.notice;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree node with an upward parent link and a child list created on first add; checked is kept
 * meaning all of it is selected (see TreeCheckHelper).
 */
public class NoticeNode {
	private String name;				// 节点名称
	private long id;
	private int type = 0;
	private boolean selected = false;  // 当前选中节点
	private boolean checked = false;		// true表示全选，false表示不全选
	private NoticeNode parent;			// 当前节点的父节点
	private int sort;
	
	private List<NoticeNode> children;		// 当前节点的子节点
	
	private String separator = "#";
	
	public NoticeNode(){
	}
	
	public NoticeNode(NoticeNode parent, String name, int type, long id){

		this.name = name;
		this.parent = parent;
		this.id = id;
		this.type = type;
	}
	 
	public NoticeNode(NoticeNode parent, String name, int type, long id, int sort){

		this.name = name;
		this.parent = parent;
		this.id = id;
		this.type = type;
		this.sort = sort;
	}
	
	public NoticeNode(String name, int type, long id, int sort){

		this.name = name;
		this.id = id;
		this.type = type;
		this.sort = sort;
	}
	
	
	/**
	 * getter of children
	 * @return the children (List<NoticeNode>)
	 */
	public final List<NoticeNode> getChildren() {
		// Null until the first addChild, so callers must handle a null list.
		return children;
	}

	/**
	 * 向当前节点添加一个孩子节点
	 * @param child
	 */
	public void addChild(NoticeNode child){
		// The child list is created on first add, so leaves built without children carry no list
		// at all.
		if(this.children == null){
			this.children = new ArrayList<NoticeNode>();
		}
		this.children.add(child);
		
	}
	
	
	/**
	 * 设置当前节点选中状态
	 * @param check
	 */
	public void setChecked(boolean check){
		this.checked = check;
	}
	
	/**
	 * 设置当前节点的父节点
	 * @param parent
	 */
	public void setParent(NoticeNode parent){
		// Only relinks upward; neither the old nor the new parent's child list is changed.
		this.parent = parent;
	}
	
	
	/**
	 * getter of selected
	 * @return the selected (boolean)
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * setter of selected
	 * @param selected (boolean) the selected to set
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	  * getter of id
	  * @return the id (long)
	  */
	public long getId() {
		return id;
	}


	/**
	 * Root is depth 0 and each parent step adds one, e.g. a grandchild of the root returns 2.
	 */
	public int getDepth(){
		if(this.parent == null){
			return 0;
		}
		return this.parent.getDepth() + 1;
	}

	/**
	  * getter of name
	  * @return the name (String)
	  */
	public String getName() {
		return name;
	}

	/**
	  * getter of sort
	  * @return the sort (int)
	  */
	public int getSort() {
		return sort;
	}
	 
    
     
	public NoticeNode getParent() {
		return parent;
	}


	public int getType() {
		return type;
	}

	public boolean isChecked(){
		return this.checked;
	}
	
	
	/**
	 * function isLeaf
	 * If this node is leaf node, return true, else return false.
	 * @return boolean
	 */
	public boolean isLeaf()
	{
		// A node whose list exists but is empty also counts as a leaf.
		if(this.children == null || this.children.size() == 0){
			return true;
		}
		return false;
	}
	
	
	public boolean isRoot()
	{
		// Any node without a parent is a root, including one never attached to a tree.
		if(this.parent == null){
			return true;
		}
		return false;
	}
}
