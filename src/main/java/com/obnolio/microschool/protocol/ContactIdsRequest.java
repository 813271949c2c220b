/*
 * Sends a list of contact IDs as an int count followed by that many longs; nothing is read back.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ContactIdsRequest extends ProtocolMessage{
	
	private static final long serialVersionUID = -5202102664697477697L;

	public long[] contactIds;

	@Override
	protected void readBody(DataInputStream in) {
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		// A null array is sent as a count of zero, so the receiver sees no IDs either way.
		int len = contactIds == null ? 0 : contactIds.length;
		out.writeInt(len);
		if(len > 0){
			for(int i = 0; i < len; i++){
				out.writeLong(contactIds[i]);
			}
		}		
	}
}
