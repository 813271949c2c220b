/*
 * Reads a forum id and then a topic id, two longs in that order, from a successful response body.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public class ForumTopicResponse extends EmptyMessage
{
	private static final long serialVersionUID = -7757339570353969830L;
	
	public long forumID;
	public long topicID;
	
	protected void readBody(DataInputStream is) throws IOException
	{
		this.forumID = is.readLong();
		this.topicID = is.readLong();			
	}
}
