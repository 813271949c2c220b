/*
 * Sends a class ID followed by its course table string; nothing is read from the reply body.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CourseTableUpdate extends ProtocolMessage {
    private static final long serialVersionUID = -8045075493611941183L;
    public long classID;
    public String CourseTable;

    @Override
    protected void readBody(DataInputStream in) {
    }

    /**
     * The class ID is written before the table, the same order in which CourseTableQuery reads
     * them.
     */
    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
	out.writeLong(classID);
	out.writeUTF(CourseTable);
    }
}
