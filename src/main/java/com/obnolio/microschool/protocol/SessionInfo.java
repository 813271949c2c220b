/*
 * Pairs a session type byte with a session id long, read and written in that same order, so
 * readFrom accepts exactly what writeTo produces.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class SessionInfo implements Serializable {
	private static final long serialVersionUID = -6972220608318626785L;
	public byte sessionType;
	public long sessionID;

	public void readFrom(DataInputStream is) throws IOException {
		sessionType = is.readByte();
		sessionID = is.readLong();
	}

	public void writeTo(DataOutputStream os) throws IOException {
		os.writeByte(sessionType);
		os.writeLong(sessionID);
	}
}
