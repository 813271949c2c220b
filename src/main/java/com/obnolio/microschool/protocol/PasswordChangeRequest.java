/*
 * Sends one of three password operations, chosen by operaType, and the type byte always goes
 * first. Operation 1 sends the phone number, 2 the phone and verify code, and 3 the phone, new
 * password and confirmation. The reply body read here is one operation-type byte.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PasswordChangeRequest extends ProtocolMessage {
	private static final long serialVersionUID = -7372275921333200332L;	
	public byte operaType;					// 1. 获取验证码 2. 找回密码 3. 重新设置密码 
	public String phoneNum; 				// 操作为1,2,3时必传
	public String verifyCode;				// 仅操作为2时必传
	public String newPwd;					// 仅操作为3时必传
	public String newPwdConfirm; 			// 仅操作为3时必传
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {		
		operaType = dis.readByte();
	}
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeByte(operaType);
		String phone= null, password = null;
		String confirmPassword = null, identifyCode = null;
		// Any other operaType writes only the type byte. Null strings in the chosen branch go out
		// as empty strings.
		switch (operaType) {
		    case 1:
			    phone = (phoneNum==null)? "" : phoneNum;
			    dos.writeUTF(phone);
			    break;
		    case 2:
		    	phone = (phoneNum==null)? "" : phoneNum;
		    	dos.writeUTF(phone);
			
			    identifyCode = (verifyCode==null)? "" : verifyCode;
		    	dos.writeUTF(identifyCode);
		    	break;
		    case 3:
		    	phone = (phoneNum==null)?"":phoneNum;
	    	    dos.writeUTF(phone);
		    
		    	password = (newPwd==null)? "" : newPwd;
	    	    dos.writeUTF(password);
	    	
		    	confirmPassword = (newPwdConfirm==null)?"":newPwdConfirm;
		    	dos.writeUTF(confirmPassword);
		    	break;
		}
    }
}
