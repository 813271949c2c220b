/*
 * Holds one school's id and name, read from a stream as a long followed by a UTF string.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public class SchoolInfo implements Serializable
{

	private static final long serialVersionUID = 1L;
	public long schoolId;
	public String schoolName;

	public void readFrom(DataInputStream is) throws IOException
	{

		schoolId = is.readLong();
		schoolName = is.readUTF();
	}

}
