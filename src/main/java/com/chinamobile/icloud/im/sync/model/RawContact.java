package com.chinamobile.icloud.im.sync.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact with its data rows: name, phone numbers, e-mails, organisation and note.
 */
public class RawContact
{
    /**
     * A typed value (phone number or e-mail), type as in ContactsContract (e.g. Phone.TYPE_MOBILE).
     */
    public static class Item
    {
        public final int type;

        public final String value;

        public Item(int type, String value)
        {
            this.type = type;
            this.value = value;
        }
    }

    public long id;

    public String displayName;

    public String givenName;

    public String familyName;

    public String organization;

    public String note;

    public final List<Item> phones = new ArrayList<Item>();

    public final List<Item> emails = new ArrayList<Item>();
}
