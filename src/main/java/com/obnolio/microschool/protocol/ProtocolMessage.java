/*
 * Base for all messages with a header. encode writes command, pv and the subclass body; decode
 * reads command and errorCode, then either the subclass body or an error string. The outbound
 * header carries pv, while the inbound header carries errorCode instead. Subclasses supply
 * readBody and writeBody and share the header fields.
 */
package com.obnolio.microschool.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public abstract class ProtocolMessage implements Serializable
{
	private static final long serialVersionUID = -8705775947752908827L;

	public short command;
	public double pv;
	public short errorCode;
	public String errorInfo;

	protected abstract void readBody(DataInputStream is) throws IOException;

	protected abstract void writeBody(DataOutputStream os) throws IOException;

	public ProtocolMessage()
	{
		this.pv = 1.6;
	}

	public void decode(byte[] array)
	{
		try
		{
			ByteArrayInputStream bis = new ByteArrayInputStream(array);
			DataInputStream is = new DataInputStream(bis);

			command = is.readShort();
			errorCode = is.readShort();
			// The body is parsed only for errorCode 0; any other code reads one string into
			// errorInfo and leaves the body fields untouched.
			if(errorCode == 0)
			{
				readBody(is);
			}
			else
			{
				errorInfo = is.readUTF();
			}

			bis.close();
			is.close();
		}
		catch(IOException e)
		{
			// Truncated or malformed input surfaces as an unchecked IllegalArgumentException that
			// wraps the IOException.
			throw new IllegalArgumentException("Malformed message", e);
		}
	}

	public byte[] encode()
	{
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream(64);
			DataOutputStream os = new DataOutputStream(bos);
			os.writeShort(command);
			os.writeDouble(pv);

			writeBody(os);
			os.close();
			bos.close();

			return bos.toByteArray();
		}
		catch(IOException e)
		{
			// Failure is reported by returning null, so callers must check the result.
			e.printStackTrace();
			return null;
		}
	}
}
