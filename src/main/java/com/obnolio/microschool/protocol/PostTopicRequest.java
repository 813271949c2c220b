/*
 * Encodes a topic post as type, forum id, text, image suffixes and raw image bytes. When pv is at
 * least 1.6, it also writes image URLs and the video fields.
 */
package com.obnolio.microschool.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class PostTopicRequest extends EmptyMessage
{
	private static final long serialVersionUID = -6673157225147178192L;
	
	public long forumId;
	public String text;
	public String [] imageSuffixs;
	public byte [][] image;
	
	public String[] imageURLs;											//v1.6+
	public String videoImageURL;
	public String videoURL;
	public int videoLength;
	
	public byte type = (byte) 1;
		
	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeByte(type);
		os.writeLong(forumId);
		
		if(text == null)
		{
			os.writeUTF("");
		}
		else
		{
			os.writeUTF(text);
		}
		
		// Each array is preceded by its length, and a null array writes a count of 0.
		if(imageSuffixs != null)
		{
			os.writeInt(imageSuffixs.length);
			for(int i = 0; i < imageSuffixs.length; i++)
			{
				os.writeUTF(imageSuffixs[i]);
			}
		}
		else
		{
			os.writeInt(0);
		}
		
		if(image != null)
		{
			os.writeInt(image.length);
			for(int i = 0; i < image.length; i++)
			{
				// Each image is written as an int byte count followed by exactly that many bytes.
				os.writeInt(image[i].length);
				os.write(image[i]);
			}
		}
		else
		{
			os.writeInt(0);
		}
		
		// With the default pv of 1.6 set by ProtocolMessage this block is written; a lower pv
		// omits it entirely.
		if(pv >= 1.6)
		{
			if(imageURLs != null)
			{
				os.writeInt(imageURLs.length);
				for(int i = 0; i < imageURLs.length; i++)
				{
					os.writeUTF(imageURLs[i]==null?"":imageURLs[i]);
				}
			}
			else
			{
				os.writeInt(0);
			}
			os.writeUTF(videoImageURL==null?"":videoImageURL);
			os.writeUTF(videoURL==null?"":videoURL);
			os.writeInt(videoLength);
		}
	}
}
