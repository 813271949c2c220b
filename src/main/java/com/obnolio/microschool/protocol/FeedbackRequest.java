/*
 * Writes feedback in a fixed order: phone, then the type byte, then the content text.
 */
package com.obnolio.microschool.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class FeedbackRequest extends EmptyMessage {

	private static final long serialVersionUID = 5886937833246672886L;
	public byte type;		// 反馈类型
	public String content;		// 反馈内容
	public String phone;
	
	
    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
    	// A null phone goes out as an empty string, but content has no such guard and must be
    	// non-null or writeUTF throws.
    	dos.writeUTF(phone==null?"":phone);
    	dos.writeByte(type);
        dos.writeUTF(content);
    }
}
