/*
 * Holds one class entry, read as a long id followed by a string name. ClassListResponse reads a
 * counted sequence of these.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 用户所在班级信息
 *
 */
public class ClassInfo implements Serializable
{	
	private static final long serialVersionUID = -3542306710828105685L;
	public long classID;
	public String className;
	
	public void readFrom(DataInputStream is) throws IOException
	{
		this.classID = is.readLong();
		this.className = is.readUTF();		
	}
	
	
}
