package com.chinamobile.mcloud.sdk.backup.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

/** Names of the phone's contacts. */
public class ContactUtils {
    /** The contact name saved for a phone number, or null when the phone has none. */
    public static String getContactName(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        try (Cursor c = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
