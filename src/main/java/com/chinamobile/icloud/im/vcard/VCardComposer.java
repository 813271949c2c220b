/*
 * Builds one vCard text for a RawContact. It writes BEGIN and VERSION, then N and FN, a TEL line
 * per phone and an EMAIL line per e-mail, then optional ORG and NOTE, then END, each line ended by
 * CRLF. property() escapes each value and adds a UTF-8 charset where needed.
 */
package com.chinamobile.icloud.im.vcard;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.chinamobile.icloud.im.sync.model.RawContact;

import java.lang.reflect.Method;

/**
 * Writes a contact as one vCard entry (version 2.1 or 3.0, by the layout type).
 */
public class VCardComposer
{
    private static final String CRLF = "\r\n";

    /**
     * Bit set from VCardConfig: the V30 bit picks the version, and FLAG_USE_UTF8 allows the
     * charset parameter.
     */
    private final int vcardType;

    private final boolean careHandlerErrors;

    private String errorReason = "No error";

    public VCardComposer(Context context, int vcardType, boolean careHandlerErrors)
    {
        this.vcardType = vcardType;
        this.careHandlerErrors = careHandlerErrors;
    }

    /**
     * The vCard of the contact. The method argument (a handler to call on the text) may be null.
     */
    public String createOneEntryInternalContact(RawContact contact, Method handler)
    {
        if (contact == null)
        {
            errorReason = "contact is null";
            return "";
        }
        StringBuilder sb = new StringBuilder("BEGIN:VCARD").append(CRLF);
        sb.append("VERSION:").append(VCardConfig.isV30(vcardType) ? "3.0" : "2.1").append(CRLF);
        String family = contact.familyName == null ? "" : contact.familyName;
        String given = contact.givenName == null ? "" : contact.givenName;
        // Example: family "Li", given "Ming" and no display name give N:Li;Ming;;; and FN:LiMing.
        String display = contact.displayName != null ? contact.displayName : (family + given).trim();
        property(sb, "N", family + ";" + given + ";;;");
        property(sb, "FN", display);
        for (RawContact.Item phone : contact.phones)
        {
            property(sb, "TEL;" + phoneType(phone.type), phone.value);
        }
        for (RawContact.Item email : contact.emails)
        {
            // Any e-mail type other than work is written as HOME.
            property(sb, "EMAIL;" + (email.type == Email.TYPE_WORK ? "WORK" : "HOME"), email.value);
        }
        if (contact.organization != null)
        {
            property(sb, "ORG", contact.organization);
        }
        if (contact.note != null)
        {
            property(sb, "NOTE", contact.note);
        }
        return sb.append("END:VCARD").append(CRLF).toString();
    }

    private static String phoneType(int type)
    {
        switch (type)
        {
            case Phone.TYPE_MOBILE:
                return "CELL";
            case Phone.TYPE_HOME:
                return "HOME";
            case Phone.TYPE_WORK:
                return "WORK";
            default:
                // Types other than mobile, home and work, such as Phone.TYPE_OTHER, fall back to
                // VOICE.
                return "VOICE";
        }
    }

    private void property(StringBuilder sb, String name, String value)
    {
        // Backslashes are doubled first, so the escapes added next are not doubled again. CRLF and
        // LF each become a backslash followed by n, and a lone CR stays. value must not be null,
        // since replace is called on it directly.
        String v = value.replace("\\", "\\\\").replace("\r\n", "\\n").replace("\n", "\\n");
        boolean ascii = v.matches("\\p{ASCII}*");
        sb.append(name);
        // CHARSET is added only for non-ASCII text in a 2.1 layout with FLAG_USE_UTF8; 3.0 entries
        // never get it.
        if (!ascii && !VCardConfig.isV30(vcardType) && (vcardType & VCardConfig.FLAG_USE_UTF8) != 0)
        {
            sb.append(";CHARSET=UTF-8");
        }
        sb.append(':').append(v).append(CRLF);
    }

    public String getErrorReason()
    {
        return errorReason;
    }

    public void terminate()
    {
    }
}
