/*
 * Sends topicCount and commentCount as two bytes, and reads two sections in order: topic notices,
 * then comment notices. Each section is an int remain value, a signed byte count and that many
 * entries. Topic entries are read through ForumTopic.readIds and comment entries through
 * FollowNotice.readFrom.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NoticesResponse extends EmptyMessage
{
	private static final long serialVersionUID = -1881663596244648616L;
	
	public byte topicCount;
	public int topicRemain;
	public ForumTopic[] topicNotices;
	
	public byte commentCount;
	public int commentRemain;
	public FollowNotice[] commentNotices;
	
	/**
	 * Both request counts default to 10, and both arrays start null.
	 */
	public NoticesResponse()
	{
		topicCount = 10;
		topicRemain = 0;
		topicNotices = null;
		
		commentCount = 10;
		commentRemain = 0;
		commentNotices = null;
	}
	
	protected void readBody(DataInputStream is) throws IOException
	{
		this.topicRemain = is.readInt();
		
		// A count of zero or below leaves the array null, and a signed byte allows at most 127
		// entries per section.
		byte noticeSize = is.readByte();
		if(noticeSize > 0)
		{
			this.topicNotices = new ForumTopic[noticeSize];
			for(int i = 0; i < noticeSize; i++)
			{
				this.topicNotices[i] = new ForumTopic();
				topicNotices[i].readIds(is);
			}
		}
		else
		{
			topicNotices = null;
		}
		
		this.commentRemain = is.readInt();
		// The comment section is read even when the topic section was empty.
		noticeSize = is.readByte();
		if(noticeSize > 0)
		{
			commentNotices = new FollowNotice[noticeSize];
			for(int i = 0; i < noticeSize; i++)
			{
				commentNotices[i] = new FollowNotice();
				commentNotices[i].readFrom(is);
			}
			
		}
		else
		{
			commentNotices = null;
		}
	}
	
	protected void writeBody(DataOutputStream os) throws IOException 
	{
		os.writeByte(topicCount);
		os.writeByte(commentCount);
	}
}
