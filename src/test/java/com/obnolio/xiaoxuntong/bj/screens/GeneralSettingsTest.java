/*
 * Drives the general-settings screens through the SettingsTestBase helpers. Each test logs in as a
 * teacher, opens a screen by its state number and clicks views by id. It then checks the app's
 * singletons (the UserFileCache session, GeneralInfoSettings) or the settings the stub server
 * stored for the account. Moves between screens are asynchronous, so each one is followed by
 * waitFor on the engine's screen state and a non-null view, before any view is looked up on the
 * new screen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.setting.GeneralInfoSettings;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.PhoneMediaStore;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** General settings: earpiece, font size, clear cache; message reminders, tones, reminder times. */
public class GeneralSettingsTest extends SettingsTestBase {
    /**
     * Login phone number that every test in this class passes to loggedIn.
     */
    private static final String TEACHER = "13800000001";

    @Test
    public void earpieceAndBigFontAreKept() throws Exception {
        loggedIn(TEACHER);
        open(15);
        assertLabel(ViewIds.speaker_phone_mode_rl, StringIds.text_speaker_phone_mode);
        // The active flag is read before the click, so the check holds whatever state it starts
        // in; one click must flip it.
        boolean before = UserFileCache.getInstance().getUserSession().isActive();
        click(ViewIds.speaker_phone_mode_rl);
        assertEquals(!before, UserFileCache.getInstance().getUserSession().isActive());
        click(ViewIds.font_size_setting_rl);
        // Clicking the font-size row leads to screen state 48; the view must also exist before
        // font_size_big_rl can be found in it.
        waitFor(() -> engine.getScreenState() == 48 && screen().getView() != null);
        click(ViewIds.font_size_big_rl);
        click(ViewIds.left_btn);
        // left_btn goes back to screen 15, and the font-size label is read from that screen's
        // view, so both conditions are awaited.
        waitFor(() -> engine.getScreenState() == 15 && screen().getView() != null);
        // Picking the big option stores position 2 in GeneralInfoSettings, and the row on screen
        // 15 shows the label "大" (big).
        assertEquals(2, GeneralInfoSettings.getInstance().getFontSizePos());
        assertEquals("大", ((TextView) screen().getView().findViewById(ViewIds.font_size_name_tv)).getText().toString());
    }

    @Test
    public void clearingTheCacheLogsOut() throws Exception {
        loggedIn(TEACHER);
        open(15);
        click(ViewIds.clear_cache_logout_rl);
        // On this dialog, the negative button is the one that goes on to clear the cache and log
        // out, as the wait for the login screen shows.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> engine.getScreenState() == AppEngine.SCREEN_LOGIN);
        // After the logout, the session's needLogin is 1.
        assertEquals(1, UserFileCache.getInstance().getUserSession().getNeedLogin());
    }

    @Test
    public void messageFilterIsSentToTheServer() throws Exception {
        loggedIn(TEACHER);
        open(17);
        assertLabel(ViewIds.filter_msg_rl, StringIds.text_filter_confirm_msg);
        click(ViewIds.filter_msg_rl);
        click(ViewIds.tip_message_tv);
        // Tapping the row toggles the filter and tip_message_tv saves it; the server's silent flag
        // is awaited first, then the local filter flag of 1.
        waitFor(() -> settings.settings(account.id).silent);
        waitFor(() -> GeneralInfoSettings.getInstance().getFilterMsgFlag() == 1);
    }

    @Test
    public void aChosenToneIsShownByName() throws Exception {
        // Installed before login and before any screen is built; with it in place, the tone list
        // on screen 45 counts three rows.
        PhoneMediaStore.install();
        loggedIn(TEACHER);
        open(17);
        click(ViewIds.tone_select_setting_rl);
        waitFor(() -> engine.getScreenState() == 44 && screen().getView() != null);
        assertLabel(ViewIds.other_person_tone_setting_rl, StringIds.text_other_person_tone_setting);
        click(ViewIds.other_person_tone_setting_rl);
        waitFor(() -> engine.getScreenState() == 45 && screen().getView() != null);
        // Checked before any choice is made: the tone list opens with preview disabled.
        assertFalse(GeneralInfoSettings.getInstance().isPreviewEnabled());
        ListView tones = (ListView) screen().getView().findViewById(ViewIds.tone_listview);
        assertEquals(3, tones.getCount());
        // Position 1 with id 1 selects the second of the three tones; its name "水滴" is later
        // expected on screen 44.
        tones.performItemClick(null, 1, 1);
        // the top bar's right text keeps the choice: the other people's row shows it, the row of the
        // students' and parents' tone (the one the reminders screen shows) does not
        click(ViewIds.tip_message_tv);
        waitFor(() -> engine.getScreenState() == 44 && screen().getView() != null);
        assertEquals("水滴", ((TextView) screen().getView().findViewById(ViewIds.other_person_tone_selected_tv)).getText().toString());
        assertEquals("", ((TextView) screen().getView().findViewById(ViewIds.student_parent_tone_selected_tv)).getText().toString());
        click(ViewIds.left_btn);
        waitFor(() -> engine.getScreenState() == 17 && screen().getView() != null);
        assertEquals("", ((TextView) screen().getView().findViewById(ViewIds.tone_selected_tv)).getText().toString());
    }

    @Test
    public void reminderWindowStartMustBeBeforeItsEnd() throws Exception {
        loggedIn(TEACHER);
        open(46);
        click(ViewIds.start_time_setting_rl);
        // The click opens a TimePickerDialog, which is taken from ShadowDialog so its time can be
        // set and confirmed directly.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // startsWith rather than equals, so any text that follows the message does not break the
        // check; the stored start stays "08:00".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("开始时间要小于结束时间"));
        assertEquals("08:00", GeneralInfoSettings.getInstance().getRemindStartTime());
        click(ViewIds.start_time_setting_rl);
        // The picker is fetched again because the second click on the row shows a new dialog;
        // 07:30 is accepted and stored as "07:30".
        picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("07:30", GeneralInfoSettings.getInstance().getRemindStartTime());
    }
}
