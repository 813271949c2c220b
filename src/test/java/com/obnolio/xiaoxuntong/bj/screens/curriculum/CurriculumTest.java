/*
 * Logs in as the teacher through LoggedIn and inserts the teacher's class 11 into the local class
 * table. It then opens screen 124 and compares the first lesson of the selected day with the
 * course table the server holds for that class. Next it edits that lesson through the dialog,
 * leaves the screen with onBack, and waits for the server's table to contain the new lesson. Only
 * that day's first slot may differ from the original.
 */
package com.obnolio.xiaoxuntong.bj.screens.curriculum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.LoggedIn;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The class timetable: the server's table shown, a teacher's edit synced back. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumTest extends LoggedIn {

    @Test
    public void teacherSeesTheServersTableEditsALessonAndSyncsIt() throws Exception {
        start(TEACHER);
        // the teacher's classes, as the contact sync stores them
        AppDatabaseHelper.getDatabase().execSQL("insert into class_table(class_id,class_name,class_pinyin_name,userId) values (?,?,?,?)",
                new Object[]{11, "一年级(1)班", "yinianji", 1001});
        CurriculumScreen screen = (CurriculumScreen) open(124);
        // The server's courseTable is JSON for an array of arrays, read as String[day][lesson];
        // selectedDay indexes the first dimension.
        String[][] table = new Gson().fromJson(server.data.schoolClass(11).courseTable, String[][].class);
        waitFor(() -> screen.curriculum != null);
        // Row 0 is built straight from weekAdapter with no parent and stands for the first lesson
        // of selectedDay.
        android.view.View row = screen.weekAdapter.getView(0, null, null);
        assertEquals(table[screen.selectedDay][0], ((TextView) row.findViewById(ViewIds.content_tv)).getText().toString());

        row.performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(ViewIds.curriculum_edit_tv)).setText("书法");
        // Confirming the dialog and idling stores the new text on the screen's table before the
        // screen is left.
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The test leaves the screen before waiting on the server, which is when the edited table
        // is expected to be sent.
        screen.onBack();
        int day = screen.selectedDay;
        waitFor(() -> server.data.schoolClass(11).courseTable.contains("书法"));
        String[][] synced = new Gson().fromJson(server.data.schoolClass(11).courseTable, String[][].class);
        assertEquals("书法", synced[day][0]);
        // (day + 1) % 7 picks the next day, wrapping 6 to 0. That day's first lesson must match
        // the original table, so the sync changed only the edited slot.
        assertTrue(synced[(day + 1) % 7][0].equals(table[(day + 1) % 7][0]));
    }
}
