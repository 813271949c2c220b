/*
 * Reads terminateID and a receive time as two longs; a time of 0 becomes a null date, and any
 * other value is epoch milliseconds.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public class TerminateReceiptResponse extends EmptyMessage
{	
	private static final long serialVersionUID = 3607565582860615097L;

	public long terminateID;
	
	public Date receiveTime;
	
	public TerminateReceiptResponse()
	{
		// Stays null until a successful decode supplies a nonzero time.
		receiveTime = null;
	}
	
	protected void readBody(DataInputStream is) throws IOException
	{
		this.terminateID = is.readLong();
		long timeValue = is.readLong();
		this.receiveTime = (timeValue != 0 ? new Date(timeValue) : null);
		
	}
}
