package com.obnolio.xiaoxuntong.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.SmsNetwork;

/**
 * The phone's SMS store as apps read it (authority "sms": content://sms/, content://sms/inbox),
 * which Robolectric's host lacks: every text the stand-in servers send (SmsNetwork) lands in its
 * inbox, and the observers of content://sms/ hear of it, as on a phone. The start (AppHost)
 * installs it, and so do tests that read codes as the phone does.
 */
public class PhoneSms extends ContentProvider {
    public static final Uri INBOX = Uri.parse("content://sms/inbox");
    private static final Pattern CODE = Pattern.compile("验证码:(\\w+)");
    private SQLiteDatabase db;

    /** Registers the store and has it receive the texts sent from now on. */
    public static void install() {
        Robolectric.setupContentProvider(PhoneSms.class, "sms");
        Handler phone = new Handler(Looper.getMainLooper());
        SmsNetwork.listen((to, from, body) -> phone.post(() -> {
            ContentValues sms = new ContentValues();
            sms.put("address", from);
            sms.put("body", body);
            sms.put("recipient", to);
            RuntimeEnvironment.getApplication().getContentResolver().insert(INBOX, sms);
        }));
    }

    /** The code in the newest text sent to that phone, as its user reads it; or null. */
    public static String lastCode(String phone) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(INBOX,
                new String[]{"body"}, "recipient=?", new String[]{phone}, "_id desc")) {
            while (cursor.moveToNext()) {
                Matcher code = CODE.matcher(cursor.getString(0));
                if (code.find()) {
                    return code.group(1);
                }
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                + " person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0,"
                + " status INTEGER DEFAULT -1, type INTEGER, subject TEXT, body TEXT, service_center TEXT,"
                + " locked INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, recipient TEXT)");
        return true;
    }

    /** The rows a uri names: content://sms/ all, content://sms/inbox the received, content://sms/ID one (its id the first argument). */
    private static String where(Uri uri, String selection) {
        String own = "inbox".equals(uri.getLastPathSegment()) ? "type=1" : id(uri) != null ? "_id=?" : null;
        if (own == null || selection == null || selection.trim().isEmpty()) {
            return own != null ? own : selection;
        }
        return own + " AND (" + selection + ")";
    }

    /** The id a uri names (content://sms/ID), else null. */
    private static String id(Uri uri) {
        String segment = uri.getLastPathSegment();
        return segment != null && segment.matches("\\d+") ? segment : null;
    }

    /** The arguments of where(uri, selection): the uri's id first, then the selection's. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        if (id(uri) == null) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<>(Collections.singletonList(id(uri)));
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("sms", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/sms";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("type")) {
            row.put("type", "inbox".equals(uri.getLastPathSegment()) ? 1 : 2);
        }
        if (!row.containsKey("date")) {
            row.put("date", System.currentTimeMillis());
        }
        Uri added = ContentUris.withAppendedId(INBOX, db.insert("sms", null, row));
        getContext().getContentResolver().notifyChange(added, null);
        return added;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleted = db.delete("sms", where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return deleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updated = db.update("sms", values, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return updated;
    }
}
