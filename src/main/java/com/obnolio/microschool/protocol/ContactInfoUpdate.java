/*
 * Sends one contact info string, null written as empty, followed by a type byte; only the write
 * side is defined here.
 */
package com.obnolio.microschool.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class ContactInfoUpdate extends EmptyMessage {

	private static final long serialVersionUID = -5451343212822652397L;

	public String contactInfo;

	public byte type;


	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeUTF(contactInfo == null ? "" : contactInfo);
		out.writeByte(type);
	}
	
}
