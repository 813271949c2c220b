/*
 * Holds one forum's row id, id and name, its last speaker and last message, its background image
 * and the image's local path, a role, and a selected flag. Both constructors copy their arguments,
 * and the shorter one leaves the local path null until setBackgroundImageLocalPath is called.
 * After construction only the local path and the selected flag change, and the row id has no
 * getter.
 */
package com.obnolio.xiaoxuntong.bj.forum;

public class ForumItem {
	  /**
	   * Selection state only; set by neither constructor and not read or written by ForumDao.
	   */
	  private boolean selected = false;
	
		private long rowId;
		private long forumId;
		private String forumName;
		private long lastSpeakerId;
		private String lastSpeakerName;
		private String lastSpeakerUrl;
		private String lastContent;
		private String backgroundImage;
		private String backgroundImageLocalPath;
		private int role;
		
		/**
		 * Leaves backgroundImageLocalPath null; ForumDao.loadForums uses the other constructor.
		 */
		public ForumItem(long rowId, long forumId, String forumName, long lastSpeakerId,
				String lastSpeakerName, String lastSpeakerUrl, String lastContent,
				String backgroundImage, 
				int role) {
			this.rowId = rowId;
			this.forumId = forumId;
			this.forumName = forumName;
			this.lastSpeakerId = lastSpeakerId;
			this.lastSpeakerName = lastSpeakerName;
			this.lastSpeakerUrl = lastSpeakerUrl;
			this.lastContent = lastContent;
			this.backgroundImage = backgroundImage;
			this.role = role;
		}
		
		/**
		 * Argument order follows the columns 0 to 9 that ForumDao.loadForums reads.
		 */
		public ForumItem(long rowId, long forumId, String forumName, long lastSpeakerId,
				String lastSpeakerName, String lastSpeakerUrl, String lastContent,
				String backgroundImage,String backgroundImageLocalPath, 
				int role) {
			this.rowId = rowId;
			this.forumId = forumId;
			this.forumName = forumName;
			this.lastSpeakerId = lastSpeakerId;
			this.lastSpeakerName = lastSpeakerName;
			this.lastSpeakerUrl = lastSpeakerUrl;
			this.lastContent = lastContent;
			this.backgroundImage = backgroundImage;
			this.backgroundImageLocalPath = backgroundImageLocalPath;
			this.role = role;
		}
		
		public String getBackgroundImage(){
			return backgroundImage;
		}
		
		/**
		 * Changes only this object; ForumDao.saveForums must run to store the new path.
		 */
		public void setBackgroundImageLocalPath(String backgroundImageLocalPath){
			this.backgroundImageLocalPath = backgroundImageLocalPath;
		}
		
		public void setSelected(boolean flag)
		{
			selected = flag;
		}
		
		public String getBackgroundImageLocalPath(){
			return backgroundImageLocalPath;
		}
		
		public long getForumId(){
			return forumId;
		}
		
		public String getForumName(){
			return forumName;
		}
		
		public String getLastContent(){
			return lastContent;
		}
		
		public long getLastSpeakerId(){
			return lastSpeakerId;
		}
		
		public String getLastSpeakerName(){
			return lastSpeakerName;
		}
		
		public String getLastSpeakerUrl(){
			return lastSpeakerUrl;
		}
		
		public int getRole(){
			return role;
		}
		
		public boolean isSelected()
		{
			return selected;
		}
}
