/*
 * Sends classId and decodes two counted lists in sequence: ClassInfo entries, then ParentContact
 * entries, each preceded by an int count.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级列表返回协议
 */
public class ClassListResponse extends ProtocolMessage
{
	private static final long serialVersionUID = -6061131951212774640L;
	
	public long classId;
	public List<ClassInfo> classes;
	public List<ParentContact> parents;
	
	/**
	 * Both lists are created here, so callers get empty lists rather than null when a count is
	 * zero or negative.
	 */
	public ClassListResponse()
	{
		classes = new ArrayList<ClassInfo>();
		parents = new ArrayList<ParentContact>();
	}
	
	protected void readBody(DataInputStream is) throws IOException
	{
		// A count of zero or below skips its loop, but the second count is still read, so the
		// order classes-then-parents must match the stream.
		int size = is.readInt();
		if(size > 0)
		{
			for(int i = 0 ; i < size; i++)
			{
				ClassInfo ci = new ClassInfo();
				ci.readFrom(is);
				
				classes.add(ci);
			}
		}
		
		size = is.readInt();
		if(size > 0)
		{
			for(int i=0; i<size; i++)
			{
				ParentContact pc = new ParentContact();
				pc.readFrom(is);
				
				parents.add(pc);
			}
		}
	}
		
	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeLong(classId);
	}	
}
