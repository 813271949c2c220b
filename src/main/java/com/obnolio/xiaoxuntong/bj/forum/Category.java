/*
 * Holds a forum category's id and name, fixed at construction, plus a sort order and child count
 * that start at 0 and can be changed later.
 */
package com.obnolio.xiaoxuntong.bj.forum;

	public class Category {
		private long categoryId;
		private String name;
		private int sortOrder = 0;
		private int childCount = 0;
		
		public Category(long categoryId, String name){
			this.categoryId = categoryId;
			this.name = name;
		}
		
		public long getCategoryId() {
			return categoryId;
		}
		
		public void setSortOrder(int sortOrder) {
			this.sortOrder = sortOrder;
		}
		
		public String getName(){
			return this.name;
		}
		
		public void setChildCount(int childCount) {
			this.childCount = childCount;
		}
		
		public int getSortOrder(){
			return this.sortOrder;
		}
		
		public int getChildCount(){
			return this.childCount;
		}
	}
