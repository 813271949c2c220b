/*
 * Sends one comment ID as an 8-byte long, and readBody takes nothing from the reply body.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommentDeleteRequest extends ProtocolMessage {

	private static final long serialVersionUID = 301543946636906523L;
	public long commentId; 

	@Override
	protected void readBody(DataInputStream is) {

	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeLong(commentId);
	}
}
