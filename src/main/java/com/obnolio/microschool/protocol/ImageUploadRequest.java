/*
 * Uploads an image as its suffix, an int byte count, then the bytes. Both fields must be non-null
 * before writing.
 */
package com.obnolio.microschool.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class ImageUploadRequest extends EmptyMessage {
	
	private static final long serialVersionUID = -8226499691679509670L;
	public byte[] image;
	public String imageSuffix;
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeUTF(imageSuffix);
		dos.writeInt(image.length);
		dos.write(image);
	}
}
