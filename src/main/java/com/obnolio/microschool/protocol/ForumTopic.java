/*
 * Holds a forum ID and topic ID pair, which readIds fills from a stream as two longs, forum first.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public class ForumTopic implements Serializable{

	private static final long serialVersionUID = -8287370926221801792L;
	public long forumID;
	public long topicID;
	
	public void readIds(DataInputStream in) throws IOException{
		forumID = in.readLong();
		topicID = in.readLong();
	}

}
