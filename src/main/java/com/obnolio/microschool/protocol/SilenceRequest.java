/*
 * Writes a single boolean silence flag as the whole body; it defaults to false and defines no read
 * here.
 */
package com.obnolio.microschool.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class SilenceRequest extends EmptyMessage
{

	private static final long serialVersionUID = 2901004458250307725L;

	public boolean isSilent = false;

	public SilenceRequest()
	{
	}

	@Override
	protected void writeBody(final DataOutputStream os) throws IOException
	{
		os.writeBoolean(isSilent);
	}
}
