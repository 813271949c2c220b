/*
 * Keeps one shared page index, starting at 0, and a list of ForumImage items that is null until
 * setItems; the instance is created on the first getInstance call.
 */
package com.obnolio.xiaoxuntong.bj.forum;

import java.util.List;

public class ForumState {
		private int pageSize = 0;
		private int pageIndex = 0;
		private List<ForumImage> items = null;
		
		private ForumState(){
		}
		
		private static ForumState instance = null;
		
		public static ForumState getInstance(){
			if (instance == null ) {
				instance = new ForumState();
			}
			return instance;
		}
		
		public int getPageIndex(){
			return pageIndex;
		}
		
		public void setPageIndex(int pageIndex){
			this.pageIndex = pageIndex;
		}
		
		/**
		 * Stores the given list reference as is.
		 */
		public void setItems(List<ForumImage> items){
			this.items = items;
		}
		
		public List<ForumImage> getItems(){
			return this.items;
		}
}
