/*
 * Sends three privacy switches in a fixed order: add-friend check, phone search check, teacher
 * phone display. Each goes out as one byte, 1 for true and 0 for false.
 */
package com.obnolio.microschool.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class PrivacySettings extends EmptyMessage {
    private static final long serialVersionUID = 7558254117280572059L;

    public boolean bAddFriendCheck;
    public boolean bSearchPhoneCheck;
    public boolean bTeacherPhoneShow;

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
        dos.writeBoolean(bAddFriendCheck);
        dos.writeBoolean(bSearchPhoneCheck);
        dos.writeBoolean(bTeacherPhoneShow);
    }
}
