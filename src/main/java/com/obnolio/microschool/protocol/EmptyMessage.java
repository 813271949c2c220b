/*
 * Protocol message with an empty body: reading and writing consume and emit nothing, and
 * subclasses override either side as they need.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EmptyMessage extends ProtocolMessage {

	private static final long serialVersionUID = -5092464082938384836L;

	@Override
	protected void readBody(DataInputStream steam) throws IOException {
		// void: do nothing actually ^_^
	}

	@Override
	protected void writeBody(DataOutputStream steam) throws IOException {
		// void: do nothing actually ^_^
	}

}
