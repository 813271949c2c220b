/*
 * Asks for a class's course table by sending the class ID, then reads the class ID and the course
 * table string back from the reply.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CourseTableQuery extends ProtocolMessage {
	private static final long serialVersionUID = 197530151657071100L;
	public String CourseTable;
    public long classID;

    @Override
    protected void readBody(DataInputStream in) throws IOException {
	classID = in.readLong();
	CourseTable = in.readUTF();
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
	out.writeLong(classID);
    }
}
