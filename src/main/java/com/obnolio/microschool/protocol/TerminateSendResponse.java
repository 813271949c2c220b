/*
 * Reads terminateID and then a time long; 0 leaves sendTime null, and other values are epoch
 * milliseconds.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public class TerminateSendResponse extends EmptyMessage
{
	private static final long serialVersionUID = 2378068228634208371L;

	public long terminateID;
	
	public Date sendTime;
	
	public TerminateSendResponse()
	{
		sendTime = null;
	}
	
	protected void readBody(DataInputStream is) throws IOException
	{
		this.terminateID = is.readLong();
		long timeValue = is.readLong();
		this.sendTime = (timeValue != 0 ? new Date(timeValue) : null);		
	}
}
