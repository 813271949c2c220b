/*
 * Reads one boolean byte; isSilent stays false unless decode saw errorCode 0 and then read a
 * nonzero byte.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Return the silent mode setting. 
 *
 */
public class SilentFlagResponse extends EmptyMessage 
{
	private static final long serialVersionUID = -422003389597307610L;

	public boolean isSilent = false;
	
	protected void readBody(DataInputStream is) throws IOException
	{
		isSilent = is.readBoolean();
	}		
}
