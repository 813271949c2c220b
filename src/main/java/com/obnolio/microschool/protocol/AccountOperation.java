/*
 * Carries account requests such as verification codes, phone changes and password changes.
 * writeBody sends a type byte followed by only the string fields that type needs. readBody reads
 * the reply, which carries a result only for type 3.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AccountOperation extends ProtocolMessage {

    private static final long serialVersionUID = 7002623310916824192L;

    public byte operaType; // 1
			   // -获取验证码，2-更换手机获取,3-更换手机,4-修改密码,5-获取重置密码码,6-重置密码请求验证码,7-
			   // 重置密码
    public String verifyCode;
    public String pwd; // 旧密码
    public String newPhone;
    public String newPwd;
    public String newConfirmPwd;

    public boolean bSuccess;
    public String resContent;

    /**
     * The type byte is read back first. bSuccess is set only when it is 3, and resContent only
     * when that result is false, so for other types both keep their earlier values.
     */
    @Override
    protected void readBody(DataInputStream in) throws IOException {
	operaType = in.readByte();
	if (operaType == 3) {
	    bSuccess = in.readBoolean();
	    if (!bSuccess) {
		resContent = in.readUTF();
	    }
	}
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
	out.writeByte(operaType);
	// Unknown types write only the type byte. Each string is written with null replaced by an
	// empty string; for example, type 4 with pwd null writes the byte, an empty string, then
	// newPwd and newConfirmPwd.
	switch (operaType) {
	case 1:
	    out.writeUTF(pwd == null ? "" : pwd);
	    break;
	case 2:
	case 5:
	    out.writeUTF(newPhone == null ? "" : newPhone);
	    break;
	case 3:
	case 6:
	    out.writeUTF(verifyCode == null ? "" : verifyCode);
	    break;
	case 4:
	    out.writeUTF(pwd == null ? "" : pwd);
	    out.writeUTF(newPwd == null ? "" : newPwd);
	    out.writeUTF(newConfirmPwd == null ? "" : newConfirmPwd);
	    break;
	case 7:
	    out.writeUTF(newPwd == null ? "" : newPwd);
	    out.writeUTF(newConfirmPwd == null ? "" : newConfirmPwd);
	    break;
	default:
	    break;
	}
    }
}
