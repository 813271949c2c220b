/*
 * Uses the same wire format as UserProfileUpdateRequest. It writes a type byte and then one field:
 * avatar file for 1, name for 2, birthday for 3, sex byte for 4, signature for 5. The reply is a
 * type byte, with an avatar URL only for type 1.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class UserProfileUpdateRequestAlt extends ProtocolMessage {
	
	private static final long serialVersionUID = 625899298699615569L;
	public byte type;					// 1	;2 用户名;3 用户生日;4 用户性别 ;5 用户签名
	public String filename="";			// 文件名
	public byte[] content;				// 文件内容
	public String userName;				// 用户名
	public String birthday;				// 用户生日
	public byte sex;					// 用户性别
	public String signature;			// 用户签名
	public String avatarURL;
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		
		type = dis.readByte();
		if (type == 1) {
			avatarURL = dis.readUTF();
		}
		
	}
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		
        // write(int) emits just the low 8 bits of type as one byte.
        dos.write(type);
		
		if (type == 1) {
			dos.writeUTF(filename);
			
			// Null or empty content is sent as length 0 with no bytes following.
			if(content != null && content.length>0){
				dos.writeInt(content.length);
				dos.write(content);
			}else { 
				dos.writeInt(0);
			}
		} else if (type == 2) {
			dos.writeUTF(userName);
		} else if (type == 3) {
			dos.writeUTF(birthday);
		} else if (type == 4) {
			dos.writeByte(sex);
		} else if (type == 5) {
			dos.writeUTF(signature);
		}

    }
}
