/*
 * Reads the same field layout as FollowNotice, but as a response body reached through decode after
 * the command and error code. Empty follower name, avatar URL, comment author name and content
 * become null, while topicContent stays as read. A change to the notice layout applies to both
 * readers.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public class FollowNoticeResponse extends EmptyMessage
{
	private static final long serialVersionUID = 3115109678467914860L;
	
	public long followerID;
	public String followerName;
	public String followerAvatarURL;
	
	public long forumID, topicID;
	public boolean topicWithGfx;
	public String topicContent;		
	
	public long commentID;
	public long commentAuthorID;
	public String commentAuthorName;
	
	public long replyID;
	public String content;
	public Date date;
	
	public FollowNoticeResponse()
	{
		followerName = null;
		followerAvatarURL = null;
		
		topicWithGfx = false;
		topicContent = null;
		
		commentAuthorName = null;
		content = null;
		date = null;
	}
	
	/**
	 * Runs only when decode read errorCode 0; on an error the fields keep the constructor's
	 * defaults.
	 */
	protected void readBody(DataInputStream is) throws IOException
	{
		this.followerID = is.readLong();
		this.followerName = is.readUTF();
		if(this.followerName.equals("")) 
			this.followerName = null;
		
		this.followerAvatarURL = is.readUTF();
		if(this.followerAvatarURL.equals("")) 
			this.followerAvatarURL = null;
		
		this.forumID = is.readLong();
		this.topicID = is.readLong();
		this.topicWithGfx = is.readBoolean();
		this.topicContent = is.readUTF();
		
		this.commentID = is.readLong();
		this.commentAuthorID = is.readLong();
		this.commentAuthorName = is.readUTF();
		if(this.commentAuthorName.equals("")) 
			this.commentAuthorName = null;
		
		this.replyID = is.readLong();
		this.content = is.readUTF();
		if(this.content.equals("")) 
			this.content = null;
		
		/*date processed as last element*/
		long timeValue = is.readLong();
		// A timestamp of 0 yields a null date; other values are epoch milliseconds.
		this.date = (timeValue != 0 ? new Date(timeValue) : null);
	}
}
