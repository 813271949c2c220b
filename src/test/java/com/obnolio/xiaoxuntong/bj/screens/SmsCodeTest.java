package com.obnolio.xiaoxuntong.bj.screens;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;

import com.obnolio.xiaoxuntong.AppTestBase;
import com.obnolio.xiaoxuntong.bj.service.SmsCodeReader;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The verify code read from the SMS inbox fills the login screen's code field. */
public class SmsCodeTest extends AppTestBase {

    /** The phone's SMS store (a device part): one inbox message from the code sender. */
    public static class Inbox extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("1060000000".equals(args[0])) {
                cursor.addRow(new Object[] {1, args[0], "您的验证码:4821，请勿告诉他人", 0});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void codeFromTheInboxFillsTheLoginScreen() throws Exception {
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        while (!SmsCodeReader.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(activity.getApplication()).getNextStartedService();
        }
        Robolectric.buildContentProvider(Inbox.class).create("sms");
        Robolectric.buildService(SmsCodeReader.class, started).create();
        click(ViewIds.password_login_btn);
        waitFor(() -> screen() instanceof LoginScreen && screen().getView() != null);

        activity.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        waitFor(() -> "4821".equals(((EditText) screen().getView().findViewById(ViewIds.verify_code_edit_text)).getText().toString()));
    }
}
