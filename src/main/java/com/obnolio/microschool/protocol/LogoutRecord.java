/*
 * Holds a user ID, device ID, version and logout time, plus int codes 0 and 1 named NORMALLOGOUT
 * and EXCEPTIONLOGOUT. It overrides neither body reading nor body writing.
 */
package com.obnolio.microschool.protocol;

import java.util.Date;

public class LogoutRecord extends EmptyMessage {
    public static final int NORMALLOGOUT = 0;
    public static final int EXCEPTIONLOGOUT = 1;
    private static final long serialVersionUID = -2817115422561287688L;
    public long userID;
    public String currentDeviceId;
    public int version;
    public Date logoutTime;
}
