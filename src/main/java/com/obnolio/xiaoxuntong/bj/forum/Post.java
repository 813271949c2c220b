/*
 * Holds one forum post's fields as the constructor sets them; afterwards only the boolean
 * signature field can change, through setEssence.
 */
package com.obnolio.xiaoxuntong.bj.forum;

import java.util.Date;

	public class Post {
		private long postId;
		private String title = null;
		private String author = null;
		private long authorId;
		private long createTime;
		private long replyCount;
		private String content = null;
		/**
		 * Kept apart from createTime; nothing here converts between the two.
		 */
		private Date publishDate = null;
		/**
		 * Defaults to "0" but the constructor always overwrites it with its status argument.
		 */
		private String status = "0";
		private long lastReplyTime;
		private long viewCount;
		private String imageUrl = null;
		private boolean top = false;
		private String  essence = null;
		private boolean signature = false;
		
		/**
		 * The essence argument is a string stored in the essence field, which getSignature
		 * returns.
		 */
		public Post(long postId, String title, String author, long authorId, 
				long  createTime, long replyCount, String content, Date publishDate, String status,
				long lastReplyTime, long viewCount, String imageUrl, boolean top,String  essence){
			this.postId = postId;
			this.title = title;
			this.author = author;
			this.authorId = authorId;
			this.createTime = createTime;
			this.replyCount = replyCount;
			this.content = content;
			this.publishDate = publishDate;
			this.status = status;
			this.lastReplyTime = lastReplyTime;
			this.viewCount = viewCount;
			this.imageUrl = imageUrl;
			this.top = top;
			this.essence = essence;
		}
		
		public long getViewCount(){
			return viewCount;
		}
		
		/**
		 * Writes the boolean signature field, which isEssence returns; the essence string is left
		 * untouched.
		 */
		public void setEssence(boolean signature)
		{
			this.signature = signature;
		}
		
		public String getImageUrl(){
			return imageUrl;
		}
		
		public long getCreateTime(){
			return createTime;
		}
		
		public String getContent(){
			return content;
		}
		
		public Date getPublishDate(){
			return publishDate;
		}
		
		public String getAuthor(){
			return author;
		}
		
		public long getPostId(){
			return postId;
		}
		
		public String getTitle(){
			return title;
		}
		
		public long getLastReplyTime(){
			return lastReplyTime;
		}
		
		public String getStatus(){
			return status;
		}
		
		public long getReplyCount(){
			return this.replyCount;
		}
		
		/**
		 * Returns the essence string passed to the constructor.
		 */
		public String getSignature()
		{
			return this.essence;
		}
		
		public long getAuthorId(){
			return this.authorId;
		}
		
		/**
		 * Returns the signature flag, false until setEssence is called.
		 */
		public boolean isEssence()
		{
			return this.signature;
		}
		
		public boolean isTop(){
			return this.top;
		}
	}
