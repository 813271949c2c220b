/*
 * Reads one follow notice in a fixed order: follower, topic, comment and reply fields, ending with
 * a timestamp. Empty strings for follower name, avatar URL, comment author name and content become
 * null, so callers test for null. topicContent is kept as read, even when empty. NoticesResponse
 * reads a counted array of these.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

public class FollowNotice implements Serializable
{
	private static final long serialVersionUID = -4505884062716670926L;
	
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
	
	/**
	 * These values equal Java's field defaults and hold until readFrom assigns every field.
	 */
	public FollowNotice()
	{
		followerName = null;
		followerAvatarURL = null;
		
		topicWithGfx = false;
		topicContent = null;
		
		commentAuthorName = null;
		content = null;
		date = null;
	}
	
	public void readFrom(DataInputStream is) throws IOException
	{
		this.followerID = is.readLong();
		this.followerName = is.readUTF();
		// readUTF returns a string, never null, so equals cannot throw here.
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
		// Zero means no date; any other value is epoch milliseconds.
		this.date = (timeValue != 0 ? new Date(timeValue) : null);
	}
}
